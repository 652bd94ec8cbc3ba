// Stands in for the native crash component: one folder per session under a root folder; the session
// file records what openSession was given, and a "crash.dmp" minidump in a folder marks a native crash.
package crash;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import app.crashreport.NativeCrashBridge;
import app.crashreport.NativeSessionFiles;
import app.crashreport.model.CrashReport;
import app.crashreport.model.SessionData;

public class LocalNativeCrashComponent implements NativeCrashBridge {

    private final File root;

    public LocalNativeCrashComponent(File root) {
        this.root = root;
    }

    @Override
    public NativeSessionFiles getSessionFiles(String sessionId) {
        return new SessionFolder(new File(root, sessionId));
    }

    @Override
    public boolean hasPendingCrashData() {
        File[] sessions = root.listFiles();
        if (sessions != null) {
            for (File session : sessions) {
                if (new File(session, "crash.dmp").isFile()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean hasSessionFor(String sessionId) {
        return new File(root, sessionId).isDirectory();
    }

    @Override
    public void openSession(String sessionId, String sessionPath, long startupTimestamp, SessionData sessionData) {
        File folder = new File(root, sessionId);
        folder.mkdirs();
        try {
            Files.writeString(new File(folder, "session").toPath(),
                    sessionPath + "\n" + startupTimestamp + "\n" + sessionData.getAppVersion() + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The files present in one session folder; this component records no application info. */
    private static final class SessionFolder implements NativeSessionFiles {

        private final File folder;

        SessionFolder(File folder) {
            this.folder = folder;
        }

        private File present(String name) {
            File file = new File(folder, name);
            return file.isFile() ? file : null;
        }

        @Override
        public File getMinidumpFile() { return present("crash.dmp"); }

        @Override
        public File getMetadataFile() { return present("metadata"); }

        @Override
        public File getSessionFile() { return present("session"); }

        @Override
        public CrashReport.ApplicationInfo getApplicationInfo() { return null; }

        @Override
        public File getDeviceFile() { return present("device"); }

        @Override
        public File getEventsFile() { return present("events"); }

        @Override
        public File getKeysFile() { return present("keys"); }
    }
}
