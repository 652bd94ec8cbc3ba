package app.remoteconfig;

import app.crashreport.RolloutsSubscriber;

/** Remote Config, as the crash-report library sees it. */
public interface RemoteConfigBridge {

    /** Hands the subscriber the active rollouts of the namespace now and whenever they change. */
    void subscribe(String namespace, RolloutsSubscriber subscriber);
}
