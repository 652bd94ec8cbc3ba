package events;

import android.os.Bundle;

import app.crashreport.AppLogger;

/** The logger while there is no analytics connector: the event only goes to the app log. */
public class DefaultEventLogger implements EventLogger {

    @Override
    public void logEvent(String name, Bundle params) {
        AppLogger.getInstance().info("No analytics connector; event not sent: " + name + " " + params);
    }
}
