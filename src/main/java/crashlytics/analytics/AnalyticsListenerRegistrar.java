/*
 * Buffers event listeners and event logging until an analytics connector becomes available, then
 * switches both to live delivery. The constructor subscribes to the deferred connector. Until it
 * arrives, sinks from createListener hand listeners to the initial PendingListenerSink and also
 * record them, and loggers from createEventLogger forward to the initial logger. When the
 * connector appears, a CrashlyticsListener is registered under one origin string, falling back to
 * a second. On success, under the instance lock, the recorded listeners are copied into a
 * ListenerBroadcaster, and the sink and logger fields are swapped for that broadcaster and a 500
 * ms TimedEventLogger.
 */
package crashlytics.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import connector.AnalyticsConnector;
import app.inject.ComponentProvider;
import app.inject.DeferredComponent;
import events.ConnectorAdapter;
import events.DefaultEventLogger;
import events.EventLogger;
import events.ListenerBroadcaster;
import events.TimedEventLogger;
import listeners.EventListener;
import listeners.ListenerSink;
import listeners.PendingListenerSink;

public class AnalyticsListenerRegistrar {

    private final DeferredComponent analyticsConnector;
    /**
     * Volatile so the swap made in onConnectorAvailable is seen by callers on other threads;
     * starts as the pending sink.
     */
    private volatile ListenerSink listener;
    /**
     * Holds listeners added while the sink is still a PendingListenerSink, so they can be replayed
     * into the broadcaster once the connector arrives.
     */
    private final List pendingListeners;
    private volatile EventLogger eventLogger;

    public AnalyticsListenerRegistrar(DeferredComponent analyticsConnector) {
        this(analyticsConnector, new PendingListenerSink(), new DefaultEventLogger());
    }

    public AnalyticsListenerRegistrar(DeferredComponent analyticsConnector, ListenerSink listener, EventLogger eventLogger) {

        this.analyticsConnector = analyticsConnector;
        this.listener = listener;
        this.pendingListeners = new ArrayList();
        this.eventLogger = eventLogger;
        subscribeToConnector();
    }

    private void subscribeToConnector() {
        this.analyticsConnector.whenAvailable(provider -> onConnectorAvailable(provider));
    }

    public EventLogger createEventLogger(){
        // The returned logger reads the eventLogger field on every call, so loggers created before
        // the connector arrives switch to the timed logger afterwards.
        return (name, arguments) -> forwardEvent(name, arguments);
    }

    private void forwardEvent(String name, Bundle arguments) {
        this.eventLogger.logEvent(name, arguments);
        }
 public ListenerSink createListener(){
     return listener -> addPendingListener(listener);
        }

        private void addPendingListener( EventListener listener ){
            // Shares the lock with onConnectorAvailable, so each listener is either recorded
            // before the replay or added straight to the broadcaster after the swap.
            synchronized (this){
                if(this.listener instanceof PendingListenerSink ){
                    this.pendingListeners.add(listener);
                }
                this.listener.addListener(listener);
            }
        }

        private void onConnectorAvailable( ComponentProvider provider){
        app.crashreport.AppLogger.getInstance().info("AnalyticsConnector now available.");
       AnalyticsConnector connector =  (AnalyticsConnector) provider.get();
       ConnectorAdapter adapter = new ConnectorAdapter(connector);
       CrashlyticsListener crashlyticsListener = new CrashlyticsListener();
       // On a null registration the sink and logger stay as they were, so listeners keep
       // accumulating in the pending list.
       if(registerCrashlyticsListener(connector, crashlyticsListener) != null) {
           app.crashreport.AppLogger.getInstance().info("Registered Firebase Analytics listener.");
           ListenerBroadcaster listenerBroadcaster = new ListenerBroadcaster();



            TimedEventLogger timedEventLogger = new TimedEventLogger(adapter, 500, TimeUnit.MILLISECONDS);
        synchronized (this) {
            for (EventListener listener : (List<EventListener>) this.pendingListeners) {
                listenerBroadcaster.addListener(listener);
            }
            crashlyticsListener.setBroadcaster(listenerBroadcaster);
            crashlyticsListener.setTimedLogger(timedEventLogger);
            this.listener = listenerBroadcaster;
            this.eventLogger = timedEventLogger;
        }
       } else {
           app.crashreport.AppLogger.getInstance().warning("Could not register Firebase Analytics listener; a listener is already registered.");
       }
        }

        /**
         * Tries the "clx" origin first and falls back to "crash"; the result is null only when
         * both registrations fail.
         */
        private static AnalyticsConnector.ListenerRegistration registerCrashlyticsListener(AnalyticsConnector connector, CrashlyticsListener listener){
            AnalyticsConnector.ListenerRegistration registration = connector.registerListener("clx", listener);
            if(registration == null) {
                app.crashreport.AppLogger.getInstance().info("Could not register AnalyticsConnectorListener with Crashlytics origin.");
                registration = connector.registerListener("crash", listener);
                if(registration != null) {
                    app.crashreport.AppLogger.getInstance().warning("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
                }
            }
            return registration;
        }


        }
