package crashlytics.analytics;

import android.os.Bundle;

import connector.AnalyticsConnector;
import events.ListenerBroadcaster;
import events.TimedEventLogger;

/**
 * The crash reporter's listener on the analytics connector. It passes events to the broadcaster and
 * tells the timed logger of their arrival; events that come before the two are set are dropped.
 */
public class CrashlyticsListener implements AnalyticsConnector.Listener {

    private volatile ListenerBroadcaster broadcaster;
    private volatile TimedEventLogger timedLogger;

    public void setBroadcaster(ListenerBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    public void setTimedLogger(TimedEventLogger timedLogger) {
        this.timedLogger = timedLogger;
    }

    @Override
    public void onEvent(String name, Bundle params) {
        ListenerBroadcaster b = broadcaster;
        if (b != null) {
            b.broadcast(name, params);
        }
        TimedEventLogger t = timedLogger;
        if (t != null) {
            t.onEvent(name);
        }
    }
}
