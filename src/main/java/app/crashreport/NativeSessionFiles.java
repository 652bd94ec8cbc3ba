package app.crashreport;

import java.io.File;

import app.crashreport.model.CrashReport;

/** The files the native crash component wrote for one session; a getter returns null for a file it has not. */
public interface NativeSessionFiles {

    File getMinidumpFile();

    File getMetadataFile();

    File getSessionFile();

    CrashReport.ApplicationInfo getApplicationInfo();

    File getDeviceFile();

    File getEventsFile();

    File getKeysFile();
}
