/*
 * Forwards native crash-session calls to a delegate that a DeferredProvider delivers
 * asynchronously. The constructor registers onNativeAvailable, which stores the delegate in an
 * AtomicReference. The query methods read that reference and fall back to false or to the empty
 * file set while it is still null. openSession never reads the reference: it queues its own
 * callback on the provider, so the session opens whenever the component arrives.
 */
package app.crash.nativebridge;

import androidx.annotation.NonNull;

import crashreport.CrashReportFiles;
import crashreport.SessionData;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import deferred.AnalyticsConnectorResult;
import deferred.DeferredProvider;

/**
 * Proxy for {@link NativeSessionBridge} that forwards calls to the Crashlytics native component once it becomes
 * available through the {@link DeferredProvider}.
 */
public final class DeferredNativeBridge implements NativeSessionBridge {

    /**
     * Shared result for getSessionFiles before the delegate exists; every getter returns null, so
     * callers must null-check each location.
     */
    private static final ImageUploadHelper EMPTY_FILES = new EmptyNativeFiles();

    private final DeferredProvider<NativeSessionBridge> deferredProvider;
    /**
     * Stays null until the provider fires; the atomic reference makes the value written by the
     * provider's callback visible to callers on other threads.
     */
    private final AtomicReference<NativeSessionBridge> delegate = new AtomicReference<>(null);

    public DeferredNativeBridge(DeferredProvider<NativeSessionBridge> deferredNativeBridge) {
        this.deferredProvider = deferredNativeBridge;
        deferredProvider.whenAvailable(this::onNativeAvailable);
    }

    private void onNativeAvailable(AnalyticsConnectorResult analyticsConnectorResult) {
        AppLogger.getLogger().debug("Crashlytics native component now available.");
        // The provider's result is cast, so it must actually implement NativeSessionBridge or this
        // throws ClassCastException.
        delegate.set((NativeSessionBridge) analyticsConnectorResult.get());
    }

    private static void openDeferredSession(String sessionId, String appId, long startedAtSeconds, SessionData sessionData, AnalyticsConnectorResult deferred) {
        ((NativeSessionBridge) deferred.get()).openSession(sessionId, appId, startedAtSeconds, sessionData);
    }

    @Override
    public @NonNull ImageUploadHelper getSessionFiles(@NonNull String sessionId) {
        final NativeSessionBridge bridge = delegate.get();
        return bridge == null ? EMPTY_FILES : bridge.getSessionFiles(sessionId);
    }

    @Override
    public boolean isAvailable() {
        final NativeSessionBridge bridge = delegate.get();
        return bridge != null && bridge.isAvailable();
    }

    @Override
    public void openSession(@NonNull String sessionId, @NonNull String appId, long startedAtSeconds, @NonNull SessionData unityMetadata) {
        AppLogger.getLogger().info("Deferring native open session: " + sessionId);
        // Each call queues a separate callback with its arguments captured, so calls made before
        // the component exists are replayed once it arrives.
        this.deferredProvider.whenAvailable((deferred) -> openDeferredSession(sessionId, appId, startedAtSeconds, unityMetadata, deferred));
    }

    @Override
    public boolean hasSession(@NonNull String sessionId) {
        final NativeSessionBridge bridge = delegate.get();
        return bridge != null && bridge.hasSession(sessionId);
    }

    private static final class EmptyNativeFiles implements ImageUploadHelper {

        @Override
        public File getReportsDir() {
            return null;
        }

        @Override
        public CrashReportFiles.SessionsInfo getSessionsInfo() {
            return null;
        }

        @Override
        public File getMetadataFile() {
            return null;
        }

        @Override
        public File getLogFile() {
            return null;
        }

        @Override
        public File getMinidumpDir() {
            return null;
        }

        @Override
        public File getCacheDir() {
            return null;
        }

        @Override
        public File getSessionDir() {
            return null;
        }
    }
}
