package connector;

import android.os.Bundle;

/** The analytics service: logs events and passes every logged event to its listeners. */
public interface AnalyticsConnector {

    /** @return null when no listener can be registered under that origin */
    ListenerRegistration registerListener(String origin, Listener listener);

    void logEvent(String origin, String name, Bundle params);

    interface Listener {
        void onEvent(String name, Bundle params);
    }

    /** The handle of a registered listener. */
    interface ListenerRegistration {
    }
}
