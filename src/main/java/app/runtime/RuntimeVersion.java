package app.runtime;

/** The version of the Java runtime the library runs on. */
public final class RuntimeVersion {

    public static final Runtime.Version current = Runtime.version();

    private RuntimeVersion() {
    }
}
