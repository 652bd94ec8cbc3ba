package app.crashreport;

import java.util.Map;

import app.crashreport.metadata.UserMetadata;

/** Receives the active rollouts from Remote Config and keeps them in the user metadata. */
public class RolloutsSubscriber {

    private final UserMetadata userMetadata;

    public RolloutsSubscriber(UserMetadata userMetadata) {
        this.userMetadata = userMetadata;
    }

    /** @param rollouts rollout id to variant id */
    public void onRolloutsChanged(Map<String, String> rollouts) {
        userMetadata.setRollouts(rollouts);
        AppLogger.getInstance().debug("Updated rollouts: " + rollouts.keySet());
    }
}
