package app.crashreport.model;

/** What is known about the app when a session opens. */
public final class SessionData {

    private final String appVersion;

    public SessionData(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
