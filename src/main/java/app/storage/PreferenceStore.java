package app.storage;

/** Key lookups plus an event log. */

public interface PreferenceStore
{
	/**
	 * Created by StorageProvider.createPreferences with a ProgressListener.
	 */
	public void log(int eventCode, String className, String message,
		Object data, boolean logDuplicates);
	
	public String getString(String key);
	
	public boolean hasKey(String key);
}
