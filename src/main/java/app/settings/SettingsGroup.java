package app.settings;

import java.util.ArrayList;

/**
 * Class storing multiple settings items. The items can be either simple
 * values (look like key-value pairs), there can also be links to subpages.
 *
 */
public class SettingsGroup {
    /** The resource id of the title. */
	private int titleId;
	/**
	 * List of settings items. Can be either a link or a key-value pair.
	 * The link displays a key and no value.
	 */
	private ArrayList items = new ArrayList();

	/**
	 * Holds a title resource id; createTitleGroup passes 0. Items keep insertion order, and
	 * duplicates are allowed.
	 */
	public SettingsGroup(int id) {
		this.titleId = id;
	}

	public void addItem(SettingsValue value) {
		items.add(value);
	}

	/**
	 * Returns the ID of the title.
	 * @return the ID of the title
	 */
	public int getTitleId() {
		return titleId;
	}

	/**
	 * Returns the list of settings items.
	 * @return the list of settings items.
	 */
    public ArrayList getItems() {
        // Returns the live list, not a copy, so caller changes affect the group.
        return items;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "SettingsGroup [titleId=" + titleId + "]";
    }
}
