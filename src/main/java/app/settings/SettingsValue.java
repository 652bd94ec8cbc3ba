package app.settings;

import app.game.view.App;
import app.platform.PlatformHost;
import app.platform.Strings;

/**
 * Stores a single value setting of the settings page.
 */
public class SettingsValue
{
    /** The label shown on the left side. */
    private int displayId;

    /** The preference key. */
    private String key;

    /** The SettingsProvider for the value list. */
    private SettingsProvider type;

    /**
     * Creates a new SettingsValue.
     * @param displayId the label
     * @param key the preference key
     * @param type the SettingProvider
     */
    public SettingsValue(int displayId, String key, SettingsProvider type)
    {
        this.displayId = displayId;
        this.key = key;
        this.type = type;
    }

    /**
     * Returns the label.
     * @return the label
     */
    public int getDisplayId()
    {
        return displayId;
    }

    /**
     * Returns the preference key.
     * @return the preference key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Returns the current settings value.
     * @return the current settings value
     */
    public String getValueText()
    {
        // BaseSetting and ToggleSetting providers have a stored value. Other providers, such as
        // BaseSettingItem subclasses, show an empty value text.
        if (type instanceof BaseSetting) {
            return ((BaseSetting)type).getValueText(key);
        }
        if (type instanceof ToggleSetting) {
            boolean on = SettingsManager.getInstance().getDefaultPreferences().getBoolean(key, ((ToggleSetting)type).isChecked());
            return PlatformHost.instance.getString(on ? Strings.BUTTON_YES : Strings.BUTTON_NO);
        }
        return "";
    }

    /**
     * Returns the index of the current value, or 0 if the type has no value list.
     * @return the index of the current value
     */
    public int getValueIndex()
    {
        if (type instanceof BaseSetting) {
            return ((BaseSetting)type).getValueIndex(key);
        }
        return 0;
    }

    /**
     * Returns the settings provider.
     * @return the settings provider
     */
    public SettingsProvider getType()
    {
        return type;
    }

    // Called by SettingsScreen.updateMode
    public void setDisplayId(int value)
    {
        displayId = value;
    }

    /**
     * Stores the selected value and informs the listener of the type.
     * @param index the index of the selected value
     */
    public void setValue(int index)
    {
        // For providers that are not a BaseSetting, nothing is stored, but the listener still
        // runs; for a BaseSettingItem that listener is onClick.
        if (type instanceof BaseSetting) {
            ((BaseSetting)type).setValueIndex(key, index);
        }
        // Type must be non-null, because getListener is called on it unconditionally. The view is
        // refreshed only when a listener exists.
        App.screens.getSettingsScreen().setShowing(true);
        if (type.getListener() != null) {
            type.getListener().onChanged(type);
            App.screens.refresh();
        }
    }

    @Override
    public String toString() {
        return "SettingsValue [displayId=" + displayId + ", key=" + key + ", type=" + type + "]";
    }
}
