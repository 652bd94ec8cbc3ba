/*
 * Checks a bridge over an empty provider before and after a component arrives. Before, it reports
 * no session and creates no directory on disk. After the component is set, it reports the session
 * opened earlier, gives its file, and has no pending crash data.
 */
package app.crashreport;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.crashreport.model.SessionData;
import app.inject.OptionalProvider;
import crash.LocalNativeCrashComponent;

class DeferredNativeCrashBridgeTest {

    @Test
    void answersEmptyUntilTheComponentArrivesThenForwardsAndOpensTheDeferredSession(@TempDir File root) {
        OptionalProvider<NativeCrashBridge> slot = new OptionalProvider<>();
        DeferredNativeCrashBridge bridge = new DeferredNativeCrashBridge(slot);
        bridge.openSession("s1", "sessions/s1", 5L, new SessionData("2.0"));

        assertFalse(bridge.hasSessionFor("s1"));
        assertNull(bridge.getSessionFiles("s1").getSessionFile());
        assertFalse(new File(root, "s1").exists());

        // Filling the slot is what lets the earlier openSession take effect.
        slot.set(new LocalNativeCrashComponent(root));
        assertTrue(bridge.hasSessionFor("s1"));
        assertNotNull(bridge.getSessionFiles("s1").getSessionFile());
        assertFalse(bridge.hasPendingCrashData());
    }
}
