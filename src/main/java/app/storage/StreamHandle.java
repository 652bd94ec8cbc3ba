package app.storage;

/** Represents an open stream that the caller closes once it has
 finished reading. */

public interface StreamHandle
{
	/**
	 * StorageProvider's openArchive methods return this type.
	 */
	public NamedStreamSource getStream();
	
	public void close();
}
