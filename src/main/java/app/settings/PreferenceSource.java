package app.settings;

/**
 * Gives access to preferences via their store name.
 */
public interface PreferenceSource {
	
	/**
	 * SettingsManager caches what both methods return after the first request.
	 */
	public PreferenceStore 		getDefaultPreferences();
	
	public PreferenceStore 		getPreferences(String name);
	
}
