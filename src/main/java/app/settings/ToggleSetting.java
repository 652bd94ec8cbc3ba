package app.settings;

import app.game.view.App;

/**
 * Class showing a on/off toggle.
 */
public class ToggleSetting implements SettingsProvider {
    private boolean checked;
    private ChangeListener listener;

    /**
     * @return whether the toggle is checked by default
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * @see app.settings.SettingsProvider#getListener()
     */
    @Override
    public ChangeListener getListener() {
        return listener;
    }

    /**
     * @param listener the listener to set
     */
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Toggles between the on/off state.
     * @param key the key identifying this toggle setting
     */
    public void toggle(String key) {
        PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        // A missing key reads as checked, so the first toggle stores the opposite of checked. No
        // flush happens here.
        prefs.putBoolean(key, !prefs.getBoolean(key, checked));
        // The view is refreshed only when a listener exists. setShowing runs after the listener,
        // which is the reverse of SettingsValue.setValue.
        if (listener != null) {
            listener.onChanged(this);
            App.screens.refresh();
        }
        App.screens.getSettingsScreen().setShowing(true);
    }

}
