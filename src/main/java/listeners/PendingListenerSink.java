package listeners;

import app.crashreport.AppLogger;

/** The sink while there is no analytics connector: no event can reach a listener yet. */
public class PendingListenerSink implements ListenerSink {

    @Override
    public void addListener(EventListener listener) {
        AppLogger.getInstance().debug("No analytics connector yet; the listener waits for it.");
    }
}
