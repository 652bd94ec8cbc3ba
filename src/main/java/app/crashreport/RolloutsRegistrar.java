package app.crashreport;

import app.crashreport.metadata.UserMetadata;
import app.inject.ComponentProvider;
import app.inject.DeferredComponent;
import app.remoteconfig.RemoteConfigBridge;

/** Registers a {@link RolloutsSubscriber} when Remote Config is available. */
public class RolloutsRegistrar {

    private final DeferredComponent<RemoteConfigBridge> deferredProvider;

    public RolloutsRegistrar(DeferredComponent<RemoteConfigBridge> deferredProvider) {
        this.deferredProvider = deferredProvider;
    }

    private static void registerSubscriber(RolloutsSubscriber subscriber, ComponentProvider<RemoteConfigBridge> provider) {

        provider.get().subscribe("firebase", subscriber);

        AppLogger.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
    }

    /**
     * Register a subscriber with Remote Config.
     *
     * @param userMetadata metadata handed to the subscriber; nothing is registered when null.
     */
    public void registerRollouts(UserMetadata userMetadata) {
        // Null metadata only logs a warning. No subscriber is created or registered.
        if (userMetadata == null) {
            AppLogger.getInstance().warning("Didn't successfully register with UserMetadata for rollouts listener");
            return;
        }
        // Built now so the callback registers this exact instance whenever Remote Config becomes
        // available.
        final RolloutsSubscriber subscriber = new RolloutsSubscriber(userMetadata);
        deferredProvider.whenAvailable(provider -> registerSubscriber(subscriber, provider));
    }
}
