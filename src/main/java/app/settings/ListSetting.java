package app.settings;

import java.util.ArrayList;
import java.util.Arrays;

import app.platform.PlatformHost;
import app.platform.Strings;
import app.dictionary.ResourceCache;
import app.dictionary.WordDictionary;

/**
 * Class which allows for setting the list of available items from a String
 * array.
 */
public class ListSetting extends BaseSetting
{
    /**
     * Position 0 of the displayed list is always "not set", so display index i maps to
     * filtered.get(i - 1). setOptions fills filtered with all options; filter narrows it.
     */
    private String[] options;
    private ArrayList filtered = new ArrayList();

    /**
     * @see app.settings.BaseSetting#getItemText(int)
     */
    @Override
    public String getItemText(int index)
    {
        if (index == 0) {
            return PlatformHost.instance.getString(Strings.NOT_SET);
        }
        return (String)filtered.get(index - 1);
    }

    /**
     * @see app.settings.BaseSetting#getValueText(java.lang.String)
     */
    @Override
    public String getValueText(String key)
    {
        PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        String value = prefs.getString(key, null);
        // An empty stored string also shows as "not set".
        return value != null && value.length() != 0 ? value : PlatformHost.instance.getString(Strings.NOT_SET);
    }

    /**
     * @see app.settings.BaseSetting#getValueIndex(java.lang.String)
     */
    @Override
    public int getValueIndex(String key)
    {
        PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        String value = prefs.getString(key, null);
        if (value == null || value.length() == 0) {
            return 0;
        }
        // Returns the position in filtered plus 1, the displayed position. An unknown, filtered out
        // or empty value gives 0.
        for (int i = 0; i < filtered.size(); i++) {
            if (filtered.get(i).equals(value)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * @see app.settings.BaseSetting#getItemCount()
     */
    @Override
    public int getItemCount()
    {
        return filtered.size() + 1;
    }

    /**
     * @see app.settings.BaseSetting#getSelectedLabel(java.lang.String)
     */
    @Override
    public String getSelectedLabel(String key)
    {
        PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        // The position in all options, so a filter does not change the label.
        int selection = Arrays.asList(options).indexOf(prefs.getString(key, null)) + 1;
        return selection > 0 && selection <= options.length
            ? options[selection - 1]
            : PlatformHost.instance.getString(Strings.NOT_SET);
    }

    /**
     * @see app.settings.BaseSetting#setValueIndex(java.lang.String, int)
     */
    @Override
    public void setValueIndex(String key, int index)
    {
        PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        String value = "";
        if (index == 0) {
            value = "";
        } else if (index > 0 && options.length != filtered.size()) {
            String name = (String)filtered.get(index - 1);
            for (int i = 0; i < options.length; i++) {
                if (options[i] == name) {
                    index = i + 1;
                    break;
                }
            }
            value = options[index - 1];
        } else {
            // When the sizes match, filtered has the same order as options, so the index applies
            // directly.
            value = options[index - 1];
        }
        prefs.putString(key, value);
    }

    /**
     * Filters the list by removing elements that don't match the string.
     * @param text the string value to select items
     */
    public void filter(String text)
    {
        // Filter out values from the list, requires normalization of the string
        WordDictionary converter = ResourceCache.getInstance().getNormalizer();
        // The query and every option are normalized the same way, and matching is by prefix. An
        // empty query restores all options.
        text = converter.normalize(text);
        filtered.clear();
        if (text.length() != 0) {
            for (int i = 0; i < options.length; i++) {
                String value = converter.normalize(options[i]);
                if (value.startsWith(text)) {
                    filtered.add(options[i]);
                }
            }
        } else {
            filtered.addAll(Arrays.asList(options));
        }
        System.out.println("Number of filtered items: " + filtered.size());
    }

    /**
     * Resets the list to contain all items of the available values.
     */
    public void resetFilter()
    {
        filtered.clear();
        filtered.addAll(Arrays.asList(options));
    }

    /**
     * Sets the new options array.
     * @param opts the options as a String array
     */
    public final void setOptions(String[] opts)
    {
        options = opts;
        resetFilter();
    }
}
