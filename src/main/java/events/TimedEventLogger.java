package events;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.crashreport.AppLogger;

/** Logs through the adapter and waits, up to the timeout, until the event comes back to the crash listener. */
public class TimedEventLogger implements EventLogger {

    private final ConnectorAdapter adapter;
    private final int timeout;
    private final TimeUnit unit;
    private final Object lock = new Object();
    private volatile String awaited;
    private volatile CountDownLatch arrival;

    public TimedEventLogger(ConnectorAdapter adapter, int timeout, TimeUnit unit) {
        this.adapter = adapter;
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        synchronized (lock) {
            awaited = name;
            arrival = new CountDownLatch(1);
            adapter.logEvent(name, params);
            try {
                if (!arrival.await(timeout, unit)) {
                    AppLogger.getInstance().warning("Timeout exceeded while awaiting event " + name);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            arrival = null;
        }
    }

    /** Called by the crash listener for each event the connector passes on. */
    public void onEvent(String name) {
        CountDownLatch latch = arrival;
        if (latch != null && name.equals(awaited)) {
            latch.countDown();
        }
    }
}
