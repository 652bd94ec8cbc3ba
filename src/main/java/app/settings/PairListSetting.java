package app.settings;

import java.util.ArrayList;
import java.util.Collections;

import app.graphics.Image;
import app.platform.PlatformHost;

/**
 * Class which allows for setting the list of available items from two
 * label values, one to be shown in the list and one to be stored in
 * the preferences.
 */
public class PairListSetting extends BaseSetting
{
    /**
     * label is what the list shows, value is what the preferences store, and tag is the icon key.
     */
    private class ValueEntry implements Comparable
    {
        Image icon;

        Label label;

        Label value;

        String tag;

        public ValueEntry(Label listText, Label valueText)
        {
            label = listText;
            value = valueText;
        }

        public ValueEntry(Label listText, Label valueText, String tagValue)
        {
            label = listText;
            value = valueText;
            tag = tagValue;
        }

        /**
         * Compare method comparing the label text.
         * @param other the other list entry
         * @return result of comparison between label text
         */
        public int compareLabel(ValueEntry other)
        {
            // String.compareTo orders by UTF-16 code units: case-sensitive and not locale-aware.
            // Label text must be non-null.
            return label.getText().compareTo(other.label.getText());
        }

        /**
         * Compare method comparing the label text as a Java comparable object.
         * This compares using the method above.
         * @param obj the other object to compare to
         * @return the result of comparison between label texts
         */
        @Override
        public int compareTo(Object obj)
        {
            return compareLabel((ValueEntry)obj);
        }
    }

    /**
     * Entries keep insertion order unless sortEntries or moveToFront reorders them. List indices
     * are positions in this list.
     */
    private ArrayList entries = new ArrayList();

    public PairListSetting()
    {
    }

    // For list of integers using same numbers for key and value
    public PairListSetting(int[] values)
    {
        // One NumberLabel serves as both label and value. For example, {5, 10} shows and stores
        // "5" and "10".
        for (int i = 0; i < values.length; i++) {
            NumberLabel number = new NumberLabel(values[i]);

            entries.add(new ValueEntry(number, number));
        }
    }

    public void addTaggedEntry(String text, String value, String tag)
    {
        ValueEntry val = new ValueEntry(new TextLabel(text), new TextLabel(value), tag);
        entries.add(val);
    }

    /**
     * Returns the resource ID of the selected entry, whose label must be a resource label.
     * @param index the index of the entry
     * @return the resource ID of the entry
     */
    public int getResIdAt(int index)
    {
        // Throws ClassCastException if that entry's label is not a ResourceLabel.
        return ((ResourceLabel)((ValueEntry)entries.get(index)).label).getResId();
    }

    /**
     * Finds the entry with given preference value and moves it to the front of the list.
     * @param pref the preference value to find
     */
    public void moveToFront(String pref) {
        // Only the first entry with a matching value moves, and nothing changes when none matches.
        // For example, a,b,c with "c" becomes c,a,b.
        ValueEntry found = null;
        for (int i = 0; i < entries.size(); i++)
        {
            if (((ValueEntry) entries.get(i)).value.getText().equals(pref))
            {
                found = (ValueEntry) entries.get(i);
                break;
            }
        }
        if (found == null)
        {
            return;
        }
        entries.remove(found);
        entries.add(0, found);

    }

    /**
     * Creates resource string entry (as key) with integer index (as
     * value).
     * @param id resource ID
     * @param value integer value to store as entry value
     */
    public void addIntEntry(int id, int value)
    {
        ValueEntry val = new ValueEntry(new ResourceLabel(id), new NumberLabel(value));
        entries.add(val);
    }

    public void sortEntries() {
        // Collections.sort is stable, and it orders by the label texts current at call time.
        Collections.sort(entries);
    }

    /**
     * Returns true if the first entry is a resource label.
     */
    public boolean isFirstResourceLabel()
    {
        // Throws IndexOutOfBoundsException on an empty list.
        return ((ValueEntry)entries.get(0)).label instanceof ResourceLabel;
    }

    public void addResEntry(int id, String value)
    {
        ValueEntry val = new ValueEntry(new ResourceLabel(id), new TextLabel(value));
        entries.add(val);
    }

    public void addNumberEntry(String name, int value)
    {
        ValueEntry val = new ValueEntry(new TextLabel(name), new NumberLabel(value));
        entries.add(val);
    }

    public void addTextEntry(String text, String value)
    {
        ValueEntry val = new ValueEntry(new TextLabel(text), new TextLabel(value));
        entries.add(val);
    }

    /**
     * @see app.settings.BaseSetting#createImage(int, int, int)
     */
    @Override
    public Image createImage(int index, int width, int height)
    {
        ValueEntry val = (ValueEntry)entries.get(index);
        if (val.icon == null || val.icon.getWidth() != width) {
            // The icon is cached per entry and reloaded only on a width change. Untagged entries
            // pass a null tag.
            val.icon = PlatformHost.instance.loadImage(val.tag, width, height);
        }
        return val.icon;
    }

    /**
     * @see app.settings.BaseSetting#getItemText(int)
     */
    @Override
    public String getItemText(int index)
    {
        return ((ValueEntry)entries.get(index)).label.getText();
    }

    /**
     * @see app.settings.BaseSetting#getValueText(java.lang.String)
     */
    @Override
    public String getValueText(String key)
    {
        PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        String value = prefs.getString(key, null);
        // The first entry whose value text equals the stored value supplies the label. A missing
        // or unknown value gives "".
        if (value == null) {
            return "";
        } else {
            for (int i = 0; i < entries.size(); i++)
            {
                if (((ValueEntry)entries.get(i)).value.getText().equals(value))
                {
                    return ((ValueEntry)entries.get(i)).label.getText();
                }
            }
        }
        return "";
    }

    /**
     * @see app.settings.BaseSetting#getValueIndex(java.lang.String)
     */
    @Override
    public int getValueIndex(String key)
    {
        PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        String value = prefs.getString(key, null);
        if (value == null) {
            // Returns -1 both when nothing is stored and when no entry matches.
            return -1;
        } else {
            for (int i = 0; i < entries.size(); i++)
            {
                if (((ValueEntry)entries.get(i)).value.getText().equals(value))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * @see app.settings.BaseSetting#getItemCount()
     */
    @Override
    public int getItemCount()
    {
        return entries.size();
    }

    /**
     * @see app.settings.BaseSetting#getSelectedLabel(java.lang.String)
     */
    @Override
    public String getSelectedLabel(String key)
    {
        PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        String value = prefs.getString(key, null);
        // Returns the raw stored value, not the displayed label.
        return value != null ? value : "";
    }

    /**
     * @see app.settings.BaseSetting#hasIcons()
     */
    @Override
    public boolean hasIcons()
    {
        // Icons are judged from the first entry's tag only.
        return entries.size() > 0 && ((ValueEntry)entries.get(0)).tag != null;
    }

    /**
     * @see app.settings.BaseSetting#setValueIndex(java.lang.String, int)
     */
    @Override
    public void setValueIndex(String key, int index)
    {
        // Indices past the end are ignored without storing anything.
        if (index >= entries.size()) {
            return;
        }
        PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        // The value text is stored, not the label; for example, "de" for the German keyboard
        // layout entry.
        prefs.putString(key, ((ValueEntry)entries.get(index)).value.getText());
    }
}
