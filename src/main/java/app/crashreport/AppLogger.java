/*
 * A process-wide singleton that maps its four levels onto java.util.logging: verbose to FINER,
 * debug to FINE, and info and warning to their namesakes.
 */
package app.crashreport;

import java.util.logging.Logger;

/** The crash-report library's log, written through java.util.logging under the name "app.crashreport". */
public final class AppLogger {

    private static final AppLogger instance = new AppLogger();

    private final Logger logger = Logger.getLogger("app.crashreport");

    public static AppLogger getInstance() {
        return instance;
    }

    public void verbose(String msg) {
        // The default java.util.logging configuration drops FINER and FINE messages.
        logger.finer(msg);
    }

    public void debug(String msg) {
        logger.fine(msg);
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void warning(String msg) {
        logger.warning(msg);
    }
}
