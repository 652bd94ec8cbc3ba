package app.settings;

import java.util.ArrayList;
import java.util.HashMap;

import app.graphics.Image;
import app.platform.PlatformHost;
import app.platform.Strings;

/**
 * Class storing a list of toggle options, which can be selected independently.
 */
public class MultiChoiceSetting extends BaseSetting {
	/**
	 * The list order gives the item indices. optionsByValue maps the stored decimal value to its
	 * option; if a value is added twice, only the last option with it is restored from
	 * preferences.
	 */
	private ArrayList options = new ArrayList();
	private HashMap optionsByValue = new HashMap();

	/**
	 * Set only after a stored string was found. From then on the selection is cached for this
	 * instance, and later preference changes or other keys are ignored.
	 */
	private boolean loaded;

	// The number of selected options; an option can only be deselected while more than minSelected are selected
	private int selectedCount = 0;
	/**
	 * With the default of 1, at least one option stays selected once any is selected.
	 */
	private int minSelected = 1;

	/**
	 * @see app.settings.BaseSetting#getItemText(int)
	 */
	public String getItemText(int index) {
		// Return explicit text, or if none is set, return resource text
		final String name = ((ToggleOption)options.get(index)).label;
		// When label is null, the resource text of id is used.
		return name != null ? name : PlatformHost.instance.getString(((ToggleOption)options.get(index)).id);
	}

    /**
     * @see app.settings.BaseSetting#createImage(int, int, int)
     */
    @Override
    public Image createImage(int index, int width, int height) {
	    ToggleOption opt = (ToggleOption)options.get(index);
	    // The icon is cached per option and reloaded only when the width changes; the height is
	    // not compared.
	    if (opt.icon == null || opt.icon.getWidth() != width) {
            opt.icon = PlatformHost.instance.loadImage(opt.key, width, height);
	    }
	    return opt.icon;
	}

	/**
	 * @see app.settings.BaseSetting#getValueText(java.lang.String)
	 */
	public String getValueText(String key) {
		// Make sure the shown selection is computed
		loadSelection(key);
		// With more than three selections, a summary text is returned
		if (selectedCount > 3) {
			// For example, four selections show the summary text instead of a list.
			return PlatformHost.instance.getString(Strings.MULTIPLE_SELECTED);
		}
		// Otherwise return list of selected items
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < options.size(); i++) {
			final ToggleOption opt = (ToggleOption)options.get(i);
			if (opt.selected) {
				if (!first) {
					sb.append(",");
				}
				sb.append(opt.label != null ? opt.label : PlatformHost.instance.getString(((ToggleOption)options.get(i)).id));
				first = false;
			}
		}
		return sb.toString();
	}

	/**
	 * @see app.settings.BaseSetting#getValueIndex(java.lang.String)
	 */
	public int getValueIndex(String key) {
		// There is no single current index, so this always returns 0.
		return 0;
	}

	/**
	 * @see app.settings.BaseSetting#getItemCount()
	 */
	public int getItemCount() {
		return options.size();
	}

	/**
	 * @see app.settings.BaseSetting#getSelectedLabel(java.lang.String)
	 */
	public String getSelectedLabel(String key) {
		return null;
	}

    public boolean hasIcons() {
        // Icons are assumed for all options when the first option has an icon key.
        return options.size() > 0 && ((ToggleOption)options.get(0)).key != null;
    }

	/**
	 * @see app.settings.BaseSetting#setValueIndex(java.lang.String, int)
	 */
	public void setValueIndex(String key, int index) {
		// Toggle the value under cursor unless it would deselect below the limit
		ToggleOption op = (ToggleOption)options.get(index);
		// selectedCount is meaningful only after loadSelection has run. Selecting always succeeds.
		// A refused deselect returns without storing anything.
		if (op.selected && selectedCount > minSelected) {
			op.selected = !op.selected;
			selectedCount += op.selected ? 1 : -1;
		}
		else if (!op.selected) {
			op.selected = !op.selected;
			selectedCount += op.selected ? 1 : -1;
		}
		else {
			return;
		}
		// Store selections as comma separated list in the platform preferences
		StringBuffer sb = new StringBuffer();
		boolean first = true;
		for (int i = 0; i < options.size(); i++) {
			if (((ToggleOption)options.get(i)).selected) {
				if (!first) {
					sb.append(",");
				}
				// Values are stored comma-separated; for example, selecting the options with
				// values 2 and 5 stores "2,5".
				sb.append(((ToggleOption)options.get(i)).value);
				first = false;
			}
		}
		String text = sb.toString();
		PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
        prefs.putString(key, text);
	}

	public void addOption(int id, int value, String key) {
	    String target = Integer.toString(value);
		ToggleOption option = new ToggleOption(id, target, key);
		options.add(option);
		optionsByValue.put(target, option);
	}

	public boolean isOptionSelected(int index) {
		return ((ToggleOption)options.get(index)).selected;
	}

	public void loadSelection(String key) {
		if (loaded) {
			return;
		}
		// Rebuild the selection based on the platform preferences
		PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
		String selected = prefs.getString(key, null);
		if (selected == null) {
			return;
		}
		// Unknown values are skipped. An option already selected is not counted again.
		String[] split = selected.split(",");
		for (int i = 0; i < split.length; i++) {
			ToggleOption op = (ToggleOption)optionsByValue.get(split[i]);
			if (op != null && !op.selected) {
				op.selected = true;
				selectedCount++;
			}
		}
		loaded = true;
	}

	/**
	 * Stores an option element comprised of a resource identifier, a value
	 * and an icon key.
	 */
	private class ToggleOption {
		int id;
		// The value stored in the settings, to get the current value of the list items
		String value;
		String key;
		// Whether this item is currently selected
		boolean selected;
	    // The image to show for this key, if any
        Image icon;
        // The label to show instead of the resource text of "id", if set
        String label;

		public ToggleOption(int id, String value, String key) {
			this.id = id;
			this.value = value;
			this.key = key;
		}

	}
}
