package app.storage;

/** Result of querying external storage: read-write, read-only, or unreadable. */

public enum StorageState
{
	READ_WRITE,
	READ_ONLY,
	/**
	 * DataLocation treats this state as unavailable and resolves no path.
	 */
	UNREADABLE
}
