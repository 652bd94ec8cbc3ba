package app.versioninfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Library versions registered for the whole process, outside any component container. */
public final class VersionInfoSource {

    private static final VersionInfoSource instance = new VersionInfoSource();

    private final Set<LibraryVersion> versions = new LinkedHashSet<>();

    public static VersionInfoSource getInstance() {
        return instance;
    }

    public void registerVersion(String name, String version) {
        synchronized (versions) {
            versions.add(LibraryVersion.create(name, version));
        }
    }

    /** @return a copy, in the order of registration */
    public Set<LibraryVersion> getRegisteredVersions() {
        synchronized (versions) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
        }
    }
}
