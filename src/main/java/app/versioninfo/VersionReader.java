package app.versioninfo;

import app.runtime.RuntimeVersion;

public abstract class VersionReader {

    // Returns null when the runtime version class is not on the classpath.
    public static String readVersion() {
        try {
            // Only NoClassDefFoundError is caught; anything else thrown here propagates.
            return RuntimeVersion.current.toString();
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
