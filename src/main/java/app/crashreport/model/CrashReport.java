package app.crashreport.model;

/** A crash report. */
public interface CrashReport {

    /** The application part of a report. */
    interface ApplicationInfo {
    }
}
