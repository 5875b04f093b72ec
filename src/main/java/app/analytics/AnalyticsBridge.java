package app.analytics;

import android.os.Bundle;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import app.analytics.connector.AnalyticsConnector;
import app.analytics.events.ConnectorEventAdapter;
import app.analytics.events.DeferredEventBuffer;
import app.analytics.events.EventDispatcher;
import app.analytics.events.EventListener;
import app.analytics.events.ThrottledEventListener;
import app.analytics.listeners.EventListenerRecord;
import app.analytics.listeners.ListenerSink;
import app.analytics.listeners.PendingListenerSink;
import app.crash.nativebridge.AppLogger;
import app.inject.AnalyticsConnectorResult;
import app.inject.DeferredProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds listeners and events until the deferred analytics connector arrives, then switches both to
 * targets backed by the connector.
 */
public class AnalyticsBridge {


    private final DeferredProvider<AnalyticsConnector> connector;

    /**
     * These are volatile because forwardEvent reads eventListener without the lock and must see
     * the swapped-in throttled listener.
     */
    private volatile EventListener eventListener;

    private volatile ListenerSink sink;


    public AnalyticsBridge(DeferredProvider<AnalyticsConnector> deferredConnector) {
        this(deferredConnector, new PendingListenerSink(), new DeferredEventBuffer());
    }

    public AnalyticsBridge(DeferredProvider<AnalyticsConnector> deferredConnector, @NonNull ListenerSink initialSink, @NonNull EventListener initialEventListener) {

        this.connector = deferredConnector;
        this.sink = initialSink;
        pendingListeners = new ArrayList<>();
        this.eventListener = initialEventListener;
        // This is called last, so every field, including pendingListeners, is already set even if
        // the callback runs at once.
        registerListener();
    }

    private void registerListener() {
        // Once the deferred analytics connector becomes available, this bridge is notified
        // by way of onConnectorAvailable.
        connector.whenAvailable(AnalyticsBridge.this::onConnectorAvailable);
    }

    private void forwardEvent(String s, Bundle bundle) {
        eventListener.logEvent(s, bundle);
    }


    /**
     * Listeners added while the sink is still pending; they are handed to the event dispatcher
     * once the analytics connector is available.
     */
    @GuardedBy("this")
    private final List<EventListenerRecord> pendingListeners;

    /**
     * Registers a listener on the current sink, remembering it while the sink is still pending.
     *
     * @param record the listener to register.
     */
    private void addListener(EventListenerRecord record) {
        // The record and register steps share a lock with the replay in onConnectorAvailable, so a
        // listener is either replayed or added straight to the dispatcher, never lost between the
        // two.
        synchronized (this) {
            if (sink instanceof PendingListenerSink) {
                pendingListeners.add(record);
            }
            sink.registerListener(record);
        }
    }

    private void onConnectorAvailable(AnalyticsConnectorResult deferredConnector) {
        AppLogger.getLogger().debug("AnalyticsConnector now available.");
        AnalyticsConnector connector = (AnalyticsConnector) deferredConnector.get();
        ConnectorEventAdapter eventListenerProvider =
                new ConnectorEventAdapter(connector);

        // The AnalyticsEventRouter dispatches AnalyticsConnector events to a different
        // handler depending on whether their origin is "clx".
        AnalyticsEventRouter analyticsEventRouter = new AnalyticsEventRouter();

        // A null registration means no listener could be registered on either origin.
        AnalyticsConnector.AnalyticsConnectorHandle registration = registerCrashlyticsListener(connector, analyticsEventRouter);

        // On failure the pending sink and the initial event listener stay in place, so later
        // listeners and events keep going to them.
        if (registration != null) {
            AppLogger.getLogger().debug("Registered Firebase Analytics listener.");
            EventDispatcher eventDispatcher = new EventDispatcher();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            ThrottledEventListener eventListener = new ThrottledEventListener(eventListenerProvider, 500, unit);
            synchronized (this) {
                for (EventListenerRecord record : pendingListeners) {
                    eventDispatcher.registerListener(record);
                }

                // Events whose origin is not "clx" go to the eventDispatcher; "clx" events go to
                // the throttled eventListener. From now on the bridge sinks listeners into the
                // eventDispatcher and forwards events to the throttled eventListener.
                analyticsEventRouter.setFallbackListener(eventDispatcher);
                analyticsEventRouter.setClxListener(eventListener);
                // Both swaps happen inside the lock after the replay, so addListener cannot
                // register on the old sink once the replay has finished.
                AnalyticsBridge.this.sink = eventDispatcher;
                AnalyticsBridge.this.eventListener = eventListener;
            }
            return;
        }
        AppLogger.getLogger().warn("Could not register Firebase Analytics listener; a listener is already registered.");
    }

    /**
     * Registers the {@link AnalyticsConnector.AnalyticsConnectorListener} with
     * {@link AnalyticsConnector} for the "clx" origin, falling back to the "crash" origin.
     *
     * <p>Returns the registration, or null if neither origin could be registered.
     */
    private static AnalyticsConnector.AnalyticsConnectorHandle registerCrashlyticsListener(
            @NonNull AnalyticsConnector analyticsConnector,
            @NonNull AnalyticsEventRouter analyticsEventRouter) {
        // The "clx" origin is tried first; "crash" is tried only when that returns null.
        AnalyticsConnector.AnalyticsConnectorHandle listener = analyticsConnector
                .registerAnalyticsConnectorListener("clx", analyticsEventRouter);
        if (listener != null) {
            return listener;
        }
        AppLogger.getLogger().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
        listener = analyticsConnector.registerAnalyticsConnectorListener("crash", analyticsEventRouter);
        if (listener != null) {
            AppLogger.getLogger().warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
        }
        return listener;
    }

    public EventListener getEventListener() {
        // The returned reference reads eventListener on every call, so callers that keep it follow
        // the switch to the throttled listener.
        return this::forwardEvent;
    }

    public ListenerSink getListenerSink() {
        // Like getEventListener, this reads sink on every call, so a kept reference follows the
        // switch to the dispatcher.
        return this::addListener;
    }
}
