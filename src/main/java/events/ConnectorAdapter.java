package events;

import android.os.Bundle;

import connector.AnalyticsConnector;

/** Logs events to the analytics connector under the crash reporter's origin "clx". */
public class ConnectorAdapter implements EventLogger {

    private final AnalyticsConnector connector;

    public ConnectorAdapter(AnalyticsConnector connector) {
        this.connector = connector;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        connector.logEvent("clx", name, params);
    }
}
