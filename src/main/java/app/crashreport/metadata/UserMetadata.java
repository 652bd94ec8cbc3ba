package app.crashreport.metadata;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Data about the user's session that goes with each crash report, here the active rollouts. */
public class UserMetadata {

    private volatile Map<String, String> rollouts = Collections.emptyMap();

    public void setRollouts(Map<String, String> rollouts) {
        this.rollouts = Collections.unmodifiableMap(new LinkedHashMap<>(rollouts));
    }

    /** @return rollout id to variant id */
    public Map<String, String> getRollouts() {
        return rollouts;
    }
}
