/*
 * Builds a container from a Context, a fixed library version, a version read from the Context's
 * package name, and the user-agent component. The user agent is expected to join name/version
 * pairs with spaces in that order. A version registered later on the shared VersionInfoSource
 * singleton is expected at the end on the next call; that registration stays in place for any
 * later code in the same JVM.
 */
package app.versioninfo;

import static org.junit.jupiter.api.Assertions.*;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.jupiter.api.Test;

import app.components.ComponentContainer;
import app.components.ComponentDefinition;

class UserAgentInfoTest {

    @Test
    void userAgentFromComponentsAndRegisteredVersionsAndRuntimeVersion() {
        // ContextWrapper with a null base: only getPackageName is overridden, so any other Context
        // call would reach the null base.
        Context context = new ContextWrapper(null) {
            @Override
            public String getPackageName() {
                return "app.test";
            }
        };
        ComponentContainer container = new ComponentContainer(
                ComponentDefinition.builder(Context.class).factory(c -> context).build(),
                VersionComponents.createLibraryVersionComponent("a", "1.0"),
                VersionComponents.createRegisteredVersionComponent("pkg", ctx -> ((Context) ctx).getPackageName()),
                UserAgentInfo.getComponent());
        UserAgentProvider provider = container.get(UserAgentProvider.class);
        assertEquals("a/1.0 pkg/app.test", provider.getUserAgent());
        VersionInfoSource.getInstance().registerVersion("engine", "3");
        assertEquals("a/1.0 pkg/app.test engine/3", provider.getUserAgent());

        assertEquals(Runtime.version().toString(), VersionReader.readVersion());
    }
}
