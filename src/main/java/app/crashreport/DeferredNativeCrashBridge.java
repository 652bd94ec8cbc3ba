/*
 * Stands in for the native crash component while that component may not exist yet. The constructor
 * registers a callback with the deferred component, and that callback stores the delivered
 * instance in an atomic reference. Each query reads that reference once and answers with an empty
 * result, false, or the forwarded result. Opening a session does not use the reference: each call
 * registers its own callback, so the session opens on the native instance whenever the deferred
 * component delivers it.
 */
package app.crashreport;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.crashreport.model.CrashReport;
import app.crashreport.model.SessionData;
import app.inject.ComponentProvider;
import app.inject.DeferredComponent;

// Forwards to the native component once it has become available. Until then queries
// return empty results, and opening a session is deferred until the component arrives.
public final class DeferredNativeCrashBridge implements NativeCrashBridge {

    /**
     * One shared instance whose getters all return null, handed out for every session id until the
     * component arrives.
     */
    private static final NativeSessionFiles emptySessionFiles = new EmptySessionFiles();

    /**
     * Null until onNativeComponentAvailable runs; the atomic reference makes the value set by the
     * callback visible to readers on other threads.
     */
    private final AtomicReference<NativeCrashBridge> nativeComponent = new AtomicReference<>(null);
    private final DeferredComponent<NativeCrashBridge> deferredComponent;

    public DeferredNativeCrashBridge(DeferredComponent<NativeCrashBridge> deferredComponent) {

        this.deferredComponent = deferredComponent;

        // Registered in the constructor, so the reference can be filled as soon as the component
        // is delivered, with no later setup call needed.
        this.deferredComponent.whenAvailable(this::onNativeComponentAvailable);
    }

    private void onNativeComponentAvailable(ComponentProvider<NativeCrashBridge> provider) {

        AppLogger.getInstance().debug("Crashlytics native component now available.");
        nativeComponent.set(provider.get());
    }

    private static void openSessionWhenReady(
            String sessionId, String sessionPath, long timestamp,
            SessionData sessionInfo, ComponentProvider<NativeCrashBridge> provider) {

        provider.get().openSession(sessionId, sessionPath, timestamp, sessionInfo);
    }

    @Override
    public NativeSessionFiles getSessionFiles(String sessionId) {

        // Read once into a local so the null check and the forwarded call use the same instance.
        NativeCrashBridge nativeCrashBridge = nativeComponent.get();
        return nativeCrashBridge == null
                ? emptySessionFiles
                : nativeCrashBridge.getSessionFiles(sessionId);
    }

    @Override
    public boolean hasPendingCrashData() {

        NativeCrashBridge nativeCrashBridge = nativeComponent.get();
        return nativeCrashBridge != null && nativeCrashBridge.hasPendingCrashData();
    }

    @Override
    public boolean hasSessionFor(String sessionId) {

        NativeCrashBridge nativeCrashBridge = nativeComponent.get();
        return nativeCrashBridge != null && nativeCrashBridge.hasSessionFor(sessionId);
    }

    @Override
    public void openSession(String sessionId, String sessionPath, long startupTimestamp, SessionData sessionData) {

        AppLogger.getInstance().verbose("Deferring native open session: " + sessionId);

        // The arguments are captured by the lambda; the caller gets no result and no confirmation
        // that the session was opened.
        deferredComponent.whenAvailable(provider -> openSessionWhenReady(sessionId, sessionPath, startupTimestamp, sessionData, provider));
    }

    private static final class EmptySessionFiles implements NativeSessionFiles {

        @Override
        public File getMinidumpFile() { return null; }

        @Override
        public File getMetadataFile() { return null; }

        @Override
        public File getSessionFile() { return null; }

        @Override
        public CrashReport.ApplicationInfo getApplicationInfo() { return null; }

        @Override
        public File getDeviceFile() { return null; }

        @Override
        public File getEventsFile() { return null; }

        @Override
        public File getKeysFile() { return null; }
    }
}
