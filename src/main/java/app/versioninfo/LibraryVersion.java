/*
 * An immutable pair of library name and version, built only through create. Equality and hash both
 * use the two fields, so a set holds one entry per name and version pair.
 */
package app.versioninfo;

import java.util.Objects;

/** A library's name and version. */
public final class LibraryVersion {

    private final String libraryName;
    private final String version;

    private LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public static LibraryVersion create(String name, String version) {
        return new LibraryVersion(name, version);
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        // Assumes libraryName is not null; version may be null, since Objects.equals compares it.
        return o instanceof LibraryVersion && libraryName.equals(((LibraryVersion) o).libraryName)
                && Objects.equals(version, ((LibraryVersion) o).version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(libraryName, version);
    }
}
