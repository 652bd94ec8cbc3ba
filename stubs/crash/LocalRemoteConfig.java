// Stands in for Remote Config: it keeps the activated rollouts of each namespace and hands them to the
// namespace's subscribers when they subscribe and on each activation.
package crash;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.crashreport.RolloutsSubscriber;
import app.remoteconfig.RemoteConfigBridge;

public class LocalRemoteConfig implements RemoteConfigBridge {

    private final Map<String, List<RolloutsSubscriber>> subscribers = new HashMap<>();
    private final Map<String, Map<String, String>> active = new HashMap<>();

    @Override
    public synchronized void subscribe(String namespace, RolloutsSubscriber subscriber) {
        subscribers.computeIfAbsent(namespace, n -> new ArrayList<>()).add(subscriber);
        subscriber.onRolloutsChanged(active.getOrDefault(namespace, Map.of()));
    }

    /** @param rollouts rollout id to variant id, as fetched */
    public synchronized void activate(String namespace, Map<String, String> rollouts) {
        active.put(namespace, rollouts);
        for (RolloutsSubscriber subscriber : subscribers.getOrDefault(namespace, List.of())) {
            subscriber.onRolloutsChanged(rollouts);
        }
    }
}
