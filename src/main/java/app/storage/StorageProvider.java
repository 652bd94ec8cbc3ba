/*
 * Declares what storage needs from the platform: the storage state, the internal and external
 * roots, streams and archives opened by path, name or file, dictionary line readers and preference
 * stores.
 */
package app.storage;

import java.io.File;

/** Platform access to storage roots, streams and archives. */

public interface StorageProvider
{
	public StreamSource openStreamByName(
		String path, String name, int type);

	public StreamSource openStream(String path);

	public StreamSource openFileStream(File file);

	public StreamHandle openArchive(
		String path, String name, int type);

	public StreamHandle openArchiveByName(String name);
	
	public StreamHandle openArchiveFile(File file);

	public LineReader openDictionaryStream(
		StreamSource stream, String expectedName);

	public PreferenceStore createPreferences(
		ProgressListener listener);

	public StorageState getStorageState();

	public String getInternalRoot();

	/**
	 * DataLocation reads a null result as having no external root.
	 */
	public String getExternalRoot();
}
