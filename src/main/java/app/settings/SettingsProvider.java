/*
 * Interface for objects that hand out a change listener for settings.
 */
package app.settings;

public interface SettingsProvider {
	
	public ChangeListener 		getListener();
}
