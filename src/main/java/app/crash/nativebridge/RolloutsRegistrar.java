/*
 * Builds a RolloutsSubscriber around user metadata and subscribes it to remote config under the
 * "firebase" key. The subscription waits until the DeferredProvider delivers the remote config
 * component.
 */
package app.crash.nativebridge;

import remoteconfig.RemoteConfigAccess;
import metadata.UserMetadata;

import deferred.AnalyticsConnectorResult;
import deferred.DeferredProvider;

public class RolloutsRegistrar {
    private final DeferredProvider<RemoteConfigAccess> remoteConfigProvider;

    public RolloutsRegistrar(DeferredProvider<RemoteConfigAccess> provider) {
        this.remoteConfigProvider = provider;
    }

    private static void registerSubscriber(RolloutsSubscriber subscriber, AnalyticsConnectorResult deferred) {
        ((RemoteConfigAccess) deferred.get()).subscribe("firebase", subscriber);
        AppLogger.getLogger().debug("Registering RemoteConfig Rollouts subscriber");
    }

    public void register(UserMetadata userMetadata) {
        // With null metadata only a warning is logged, and no subscriber is created or queued.
        if (userMetadata == null) {
            AppLogger.getLogger().warn("Didn't successfully register with UserMetadata for rollouts listener");
            return;
        }

        final RolloutsSubscriber rolloutsSubscriber = new RolloutsSubscriber(userMetadata);
        // The subscriber is built now, but it is attached only when the provider's callback runs,
        // which may be later.
        remoteConfigProvider.whenAvailable((deferred) -> registerSubscriber(rolloutsSubscriber, deferred));
    }
}
