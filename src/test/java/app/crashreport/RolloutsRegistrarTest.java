/*
 * Checks that rollout registration waits until a remote config arrives in its provider. With
 * metadata present, each activation after that replaces the metadata's rollouts. With null
 * metadata, nothing is subscribed and exactly one warning is logged.
 */
package app.crashreport;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import app.crashreport.metadata.UserMetadata;
import app.inject.OptionalProvider;
import app.remoteconfig.RemoteConfigBridge;
import crash.LocalRemoteConfig;

class RolloutsRegistrarTest {

    @Test
    void registersOnceRemoteConfigArrives() {
        OptionalProvider<RemoteConfigBridge> slot = new OptionalProvider<>();
        UserMetadata metadata = new UserMetadata();
        new RolloutsRegistrar(slot).registerRollouts(metadata);
        LocalRemoteConfig config = new LocalRemoteConfig();
        config.activate("firebase", Map.of("r1", "v1"));
        slot.set(config);
        assertEquals(Map.of("r1", "v1"), metadata.getRollouts());
        // A second activation replaces the rollouts rather than merging, so r1 disappears.
        config.activate("firebase", Map.of("r2", "v2"));
        assertEquals(Map.of("r2", "v2"), metadata.getRollouts());
    }

    @Test
    void nullMetadataOnlyLogs() {
        List<String> warnings = new ArrayList<>();
        Handler handler = new Handler() {
            public void publish(LogRecord r) { warnings.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        // The handler captures warnings logged under this logger name. It is removed before the
        // asserts so it does not stay attached for other tests.
        Logger.getLogger("app.crashreport").addHandler(handler);
        List<String> subscribed = new ArrayList<>();
        OptionalProvider<RemoteConfigBridge> slot = new OptionalProvider<>();
        new RolloutsRegistrar(slot).registerRollouts(null);
        // A lambda stands in as the bridge and records each namespace it is asked to subscribe to.
        slot.set((namespace, subscriber) -> subscribed.add(namespace));
        Logger.getLogger("app.crashreport").removeHandler(handler);

        assertTrue(subscribed.isEmpty());
        assertEquals(List.of("Didn't successfully register with UserMetadata for rollouts listener"), warnings);
    }
}
