package app.crashreport;

import app.crashreport.model.SessionData;

/** The native crash component: keeps the native side's files for each session. */
public interface NativeCrashBridge {

    NativeSessionFiles getSessionFiles(String sessionId);

    boolean hasPendingCrashData();

    boolean hasSessionFor(String sessionId);

    void openSession(String sessionId, String sessionPath, long startupTimestamp, SessionData sessionData);
}
