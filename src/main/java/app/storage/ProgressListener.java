package app.storage;

/** Receives progress updates, each carrying progress, a total amount
 and optional state, and coded events. */

public interface ProgressListener
{
	/**
	 * StorageProvider.createPreferences takes a listener of this type.
	 */
	public void onProgress(int progress, int total, Object data);
	
	public void onEvent(int eventCode, String message,
		int progress, Object data);
}
