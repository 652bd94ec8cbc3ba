/*
 * Covers how the registrar bridges the time before an analytics connector exists: listeners and
 * loggers are made while the provider slot is empty, and the connector arrives later. The stub
 * connector accepts a listener only for the origins it is built with, so each test chooses the
 * accepted origin: "crash" only, none, or "clx". Events logged before the connector are expected
 * to reach no one. Listeners added earlier are expected to receive later events. None may be lost
 * when added at the same moment as the swap.
 */
package crashlytics.analytics;

import static org.junit.jupiter.api.Assertions.*;

import android.os.Bundle;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import app.inject.OptionalProvider;
import connector.AnalyticsConnector;
import crash.LocalAnalyticsConnector;
import events.EventLogger;
import listeners.ListenerSink;

class AnalyticsListenerRegistrarTest {

    @Test
    void holdsListenersAndEventsUntilTheConnectorThenSwapsAndFallsBack() {
        OptionalProvider<AnalyticsConnector> slot = new OptionalProvider<>();
        AnalyticsListenerRegistrar registrar = new AnalyticsListenerRegistrar(slot);
        EventLogger logger = registrar.createEventLogger();
        List<String> received = new CopyOnWriteArrayList<>();
        registrar.createListener().addListener((name, params) -> received.add(name));
        logger.logEvent("before", new Bundle());

        LocalAnalyticsConnector connector = new LocalAnalyticsConnector("crash");
        slot.set(connector);
        logger.logEvent("after", new Bundle());
        connector.logEvent("app", "app_event", new Bundle());

        // "before" is missing because it was logged while the slot was empty. "after" arrives via
        // the registrar's logger and "app_event" via the connector directly; both reach the early
        // listener.
        assertEquals(List.of("after", "app_event"), received);
        // The connector knows only "crash", so every other origin's registerListener returns null
        // and "crash" is the only one it holds.
        assertEquals(Set.of("crash"), connector.getListenerOrigins());
    }

    @Test
    void bothOriginsRefusedKeepsThePendingSinkAndLogger() {
        OptionalProvider<AnalyticsConnector> slot = new OptionalProvider<>();
        AnalyticsListenerRegistrar registrar = new AnalyticsListenerRegistrar(slot);
        List<String> received = new CopyOnWriteArrayList<>();
        registrar.createListener().addListener((name, params) -> received.add(name));
        // With no known origins, registerListener always returns null. The test expects neither
        // kind of event to reach the listener, and no exception.
        LocalAnalyticsConnector connector = new LocalAnalyticsConnector();
        slot.set(connector);
        registrar.createEventLogger().logEvent("dropped", new Bundle());
        connector.logEvent("app", "app_event", new Bundle());
        assertTrue(received.isEmpty());
    }

    @Test
    void aListenerAddedDuringTheSwapIsNotLost() throws Exception {
        // Several rounds because the race between the adder thread and the slot being set need not
        // show in a single run.
        for (int round = 0; round < 3; round++) {
            OptionalProvider<AnalyticsConnector> slot = new OptionalProvider<>();
            AnalyticsListenerRegistrar registrar = new AnalyticsListenerRegistrar(slot);
            ListenerSink sink = registrar.createListener();
            AtomicInteger added = new AtomicInteger();
            AtomicInteger calls = new AtomicInteger();
            AtomicBoolean swapped = new AtomicBoolean();
            CountDownLatch adding = new CountDownLatch(1);
            // Each listener is counted only after addListener returns. So after join, every
            // counted listener must get exactly one call from the single ping.
            Thread adder = new Thread(() -> {
                while (!swapped.get()) {
                    sink.addListener((name, params) -> calls.incrementAndGet());
                    added.incrementAndGet();
                    adding.countDown();
                }
            });
            adder.start();
            // Waiting for the first add ensures adds are in progress when the connector is set.
            adding.await();
            LocalAnalyticsConnector connector = new LocalAnalyticsConnector("clx");
            slot.set(connector);
            swapped.set(true);
            adder.join();
            connector.logEvent("app", "ping", new Bundle());
            // Equal only if every listener, whether added before, during or after slot.set, ends
            // up registered with the connector exactly once.
            assertEquals(added.get(), calls.get());
        }
    }
}
