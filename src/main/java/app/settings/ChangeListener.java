package app.settings;

/**
 * Listener which is informed when the user changes a setting.
 */
public interface ChangeListener {

    /**
     * Receives the provider that changed; ToggleSetting passes itself.
     */
    void onChanged(SettingsProvider provider);

}
