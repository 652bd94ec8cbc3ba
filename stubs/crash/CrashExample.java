// Not a stand-in: the crash-report library's example. It does the caller's part of jobs L1-L4 with the
// stand-ins beside it and prints each result (the library's own log lines go to stderr).
package crash;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.components.ComponentContainer;
import app.components.ComponentDefinition;
import app.crashreport.DeferredNativeCrashBridge;
import app.crashreport.NativeCrashBridge;
import app.crashreport.RolloutsRegistrar;
import app.crashreport.metadata.UserMetadata;
import app.crashreport.model.SessionData;
import app.inject.OptionalProvider;
import app.remoteconfig.RemoteConfigBridge;
import app.versioninfo.UserAgentInfo;
import app.versioninfo.UserAgentProvider;
import app.versioninfo.VersionComponents;
import app.versioninfo.VersionInfoSource;
import app.versioninfo.VersionReader;
import connector.AnalyticsConnector;
import crashlytics.analytics.AnalyticsListenerRegistrar;
import events.EventLogger;

public class CrashExample {

    public static void main(String[] args) throws Exception {
        // L1: the native bridge answers empty, then forwards; the session opens once the component is there.
        OptionalProvider<NativeCrashBridge> nativeSlot = new OptionalProvider<>();
        DeferredNativeCrashBridge bridge = new DeferredNativeCrashBridge(nativeSlot);
        bridge.openSession("s1", "sessions/s1", System.currentTimeMillis(), new SessionData("1.0"));
        System.out.println("L1 before: hasSessionFor(s1)=" + bridge.hasSessionFor("s1")
                + " sessionFile=" + bridge.getSessionFiles("s1").getSessionFile());
        // The stub keeps one folder per session under this temporary root.
        File nativeRoot = Files.createTempDirectory("native-sessions").toFile();
        nativeSlot.set(new LocalNativeCrashComponent(nativeRoot));
        System.out.println("L1 after:  hasSessionFor(s1)=" + bridge.hasSessionFor("s1")
                + " sessionFile=" + bridge.getSessionFiles("s1").getSessionFile()
                + " hasPendingCrashData=" + bridge.hasPendingCrashData());
        // Files go before folders because File.delete removes a folder only when it is empty: the
        // session file, then s1, then the root.
        bridge.getSessionFiles("s1").getSessionFile().delete();
        new File(nativeRoot, "s1").delete();
        nativeRoot.delete();

        // L2: null metadata only logs; the subscriber is registered once remote config arrives.
        OptionalProvider<RemoteConfigBridge> configSlot = new OptionalProvider<>();
        RolloutsRegistrar rollouts = new RolloutsRegistrar(configSlot);
        rollouts.registerRollouts(null);
        UserMetadata metadata = new UserMetadata();
        rollouts.registerRollouts(metadata);
        LocalRemoteConfig remoteConfig = new LocalRemoteConfig();
        configSlot.set(remoteConfig);
        remoteConfig.activate("firebase", Map.of("rollout_1", "variant_b"));
        System.out.println("L2 rollouts in the user metadata: " + metadata.getRollouts());

        // L3: events and a listener before the connector, then the swap; the "clx" -> "crash" fallback.
        OptionalProvider<AnalyticsConnector> connectorSlot = new OptionalProvider<>();
        AnalyticsListenerRegistrar registrar = new AnalyticsListenerRegistrar(connectorSlot);
        EventLogger events = registrar.createEventLogger();
        List<String> received = new ArrayList<>();
        registrar.createListener().addListener((name, params) -> received.add(name));
        events.logEvent("level_start", new Bundle());
        // This stub accepts listeners only for the origins it is given, here both "clx" and
        // "crash", and at most one listener per origin.
        LocalAnalyticsConnector connector = new LocalAnalyticsConnector("clx", "crash");
        connectorSlot.set(connector);
        events.logEvent("level_end", new Bundle());
        System.out.println("L3 level_start logged before the connector (only to the log), level_end after;"
                + " the listener added before the swap received " + received
                + ", registered under " + connector.getListenerOrigins());
        OptionalProvider<AnalyticsConnector> olderSlot = new OptionalProvider<>();
        new AnalyticsListenerRegistrar(olderSlot);
        // This stub knows only "crash", so registering under "clx" returns null and only "crash"
        // can appear in its origins.
        LocalAnalyticsConnector olderConnector = new LocalAnalyticsConnector("crash");
        olderSlot.set(olderConnector);
        System.out.println("L3 an analytics without \"clx\": registered under " + olderConnector.getListenerOrigins());

        // L4: the user agent from two library versions (one fixed, one from the Context) and one registered version.
        Context context = new ContextWrapper(null) {
            @Override
            public String getPackageName() {
                return "app.wordquiz";
            }
        };
        VersionInfoSource.getInstance().registerVersion("unity", "2022.3");
        ComponentContainer container = new ComponentContainer(
                ComponentDefinition.builder(Context.class).factory(c -> context).build(),
                VersionComponents.createLibraryVersionComponent("crashreport", "1.0"),
                VersionComponents.createRegisteredVersionComponent("app-package", ctx -> ((Context) ctx).getPackageName()),
                UserAgentInfo.getComponent());
        System.out.println("L4 user agent: " + container.get(UserAgentProvider.class).getUserAgent());
        System.out.println("L4 runtime version: " + VersionReader.readVersion());
    }
}
