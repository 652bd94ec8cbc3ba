// Stands in for the analytics SDK's connector that the crash reporter is handed: it takes one listener
// per origin it knows, and passes every logged event to the listeners.
package crash;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import connector.AnalyticsConnector;

public class LocalAnalyticsConnector implements AnalyticsConnector {

    private final List<String> knownOrigins;
    private final Map<String, Listener> listeners = new LinkedHashMap<>();

    /** @param knownOrigins the origins this analytics version accepts listeners for */
    public LocalAnalyticsConnector(String... knownOrigins) {
        this.knownOrigins = Arrays.asList(knownOrigins);
    }

    @Override
    public synchronized ListenerRegistration registerListener(String origin, Listener listener) {
        if (!knownOrigins.contains(origin) || listeners.containsKey(origin)) {
            return null;
        }
        listeners.put(origin, listener);
        return new ListenerRegistration() {
        };
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
        List<Listener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners.values());
        }
        for (Listener listener : targets) {
            listener.onEvent(name, params);
        }
    }

    public synchronized Set<String> getListenerOrigins() {
        return Set.copyOf(listeners.keySet());
    }
}
