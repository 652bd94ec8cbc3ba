package app.versioninfo;

import android.content.Context;

import app.components.ComponentContainer;
import app.components.ComponentDefinition;
import app.components.Platform;

/** This class provides helpful static factory methods for {@link ComponentDefinition}. */
public abstract class VersionComponents {

    /** Provider for the library version string. */
    public interface VersionProvider {
        /**
         * resolveVersion passes the application Context here, typed as Object.
         */
        String getVersion(Object instance);
    }

    /**
     * Provides a {@link ComponentDefinition} that will register the version string in a {@link
     * LibraryVersion}.
     */
    public static ComponentDefinition createLibraryVersionComponent(String name, String version) {

        // The version string is fixed at this call.
        return ComponentDefinition.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }

    /**
     * Provides a {@link ComponentDefinition} that will register a {@link LibraryVersion} whose
     * version is resolved from the {@link Context}.
     */
    public static ComponentDefinition createRegisteredVersionComponent(String name, VersionProvider versionResolver) {

        // Declaring Context as required is what lets resolveVersion fetch it from the container.
        // The version is resolved when the factory runs, not here.
        return ComponentDefinition.intoSetBuilder(LibraryVersion.class).add(Platform.required(Context.class)).factory(container -> resolveVersion(name, versionResolver, container)).build();
    }

    private static LibraryVersion resolveVersion(String name, VersionProvider versionResolver, ComponentContainer container) {

        Context applicationContext = container.get(Context.class);
        return LibraryVersion.create(name, versionResolver.getVersion(applicationContext));
    }
}
