/*
 * Builds a user-agent string from library versions. The set collected from the component container
 * is formatted once at construction, and the versions registered with VersionInfoSource are
 * formatted again on each getUserAgent call and appended.
 */
package app.versioninfo;

import java.util.Iterator;
import java.util.Set;

import app.components.ComponentContainer;
import app.components.ComponentDefinition;
import app.components.Platform;

public class UserAgentInfo implements UserAgentProvider {

    private final String combinedVersion;
    private final VersionInfoSource versionSource;

    UserAgentInfo(Set<LibraryVersion> versions, VersionInfoSource source) {
        this.combinedVersion = formatVersions(versions);
        this.versionSource = source;
    }

    public static ComponentDefinition getComponent() {
        // Declares a dependency on the set of LibraryVersion entries and builds the instance from
        // it through createInstance.
        return ComponentDefinition.builder(UserAgentProvider.class).add(Platform.setOf(LibraryVersion.class)).factory(container -> createInstance(container)).build();
    }

    private static UserAgentProvider createInstance(ComponentContainer container) {
        
        Set<LibraryVersion> versions = container.getSet(LibraryVersion.class);
        return new UserAgentInfo(versions, VersionInfoSource.getInstance());
    }

    private static String formatVersions(Set<LibraryVersion> versions) {

        StringBuilder buf = new StringBuilder();
        Iterator<LibraryVersion> i = versions.iterator();
        while (i.hasNext()) {
            LibraryVersion lv = i.next();
            // Example: versions a 1.0 and b 2 give "a/1.0 b/2", in the set's iteration order; an
            // empty set gives the empty string.
            buf.append(lv.getLibraryName()).append('/').append(lv.getVersion());
            if (i.hasNext()) {
                buf.append(' ');
            }
        }

        return buf.toString();
    }

    @Override
    public String getUserAgent() {

        // With no registered versions, the cached string is returned on its own, with no trailing
        // space.
        if (versionSource.getRegisteredVersions().isEmpty()) {
            return combinedVersion;
        } else {
            return combinedVersion + " " + formatVersions(versionSource.getRegisteredVersions());
        }
    }
}
