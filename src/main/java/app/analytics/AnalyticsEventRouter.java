/*
 * Routes analytics connector messages to one of two handlers by origin. onMessageTriggered pulls
 * the event name and params out of the message bundle, and dispatchByOrigin sends events whose
 * params hold "clx" under key "_o" to clxListener and all others to fallbackListener. Both
 * handlers are set later through the setters and may be null, in which case events for that
 * handler are dropped.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.connector.AnalyticsConnector;
import app.analytics.events.EventHandler;
import app.crash.nativebridge.AppLogger;

import java.util.Locale;

class AnalyticsEventRouter implements AnalyticsConnector.AnalyticsConnectorListener {

    private EventHandler fallbackListener;

    private static void dispatchTo(
            @Nullable  EventHandler listener,
            @NonNull String name,
            @NonNull Bundle params) {
        if (listener == null) {
            return;
        }
        listener.onEvent(name, params);
    }

    private EventHandler clxListener;

    private void dispatchByOrigin(
            @NonNull String name,
            @NonNull Bundle params) {

        EventHandler desiredEventHandler =
                "clx".equals(params.getString("_o")) ? this.clxListener : this.fallbackListener;

        dispatchTo(desiredEventHandler, name, params);
    }

    @Override
    public void onMessageTriggered(int i, @Nullable Bundle bundle) {
        AppLogger.getLogger()
                .verbose(
                        String.format(
                                Locale.US,
                                "Analytics listener received message. ID: %d, Extras: %s",
                                i,
                                bundle));
        // A null message carries no event, so only the verbose log line is written.
        if (bundle == null) {
            return;
        }
        // 1. Events whose origin is not "clx" are forwarded to the fallbackListener.
        // 2. Events whose origin is "clx" are forwarded to the clxListener; if it is not set,
        // they are dropped.

        final String n = bundle.getString("name");
        if (n == null) {
            return;
        }
        final Bundle p = bundle.getBundle("params");
        // Missing params are replaced with an empty Bundle, so dispatchByOrigin never gets null;
        // an empty Bundle has no "_o" and goes to the fallback handler.
        dispatchByOrigin(n, p == null ? new Bundle() : p);
    }

    public void setFallbackListener(@Nullable EventHandler fallbackListener) {
        this.fallbackListener = fallbackListener;
    }

    public void setClxListener(@Nullable EventHandler clxListener) {
        this.clxListener = clxListener;
    }
}
