/*
 * Keeps one process-wide manager that fetches preference stores from a source on first request and
 * caches them: the default store in a field and named stores in a map keyed by name.
 * setPreferencesSource must be called before either getter is used, because both call the source
 * directly on a cache miss.
 */
package app.settings;

import java.util.HashMap;

public class SettingsManager {
	
	private static SettingsManager	instance;
	
	// Source of the preference stores
	private PreferenceSource		preferencesSource;
	
	// Cached stores
	private PreferenceStore 		defaultPreferences;
	private HashMap 				namedPreferences		= new HashMap();
	
	
	private SettingsManager() {	
	}

	
	public static SettingsManager 	getInstance() {
	
		if (instance == null)
			instance = new SettingsManager();
		

		return instance;
	}

	public PreferenceSource 		getPreferencesSource() {
		return preferencesSource;
	}

	public PreferenceStore 			getDefaultPreferences() {		
		// Loaded on first request
		if (defaultPreferences == null)
			defaultPreferences = preferencesSource.getDefaultPreferences();
		
		return defaultPreferences;
	}

	public PreferenceStore 			getPreferences(String name) {
		PreferenceStore prefs			= (PreferenceStore)namedPreferences.get(name);
		// A null store from the source is put in the map but still fails this check, so the source
		// is asked again on the next call.
		if (prefs == null) {
			prefs						= preferencesSource.getPreferences(name);
			namedPreferences.put(name, prefs);
		}
		
		return prefs;
	}

	
	public void setPreferencesSource(
			PreferenceSource preferencesSource) {
		this.preferencesSource = preferencesSource;
	}
	
 

}
