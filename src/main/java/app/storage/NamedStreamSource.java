package app.storage;

/** A stream source that also reports the name of the resource it reads from. */

public interface NamedStreamSource extends StreamSource
{
	/**
	 * Reached through StreamHandle.getStream on archives opened by StorageProvider.
	 */
	public String getName();
}
