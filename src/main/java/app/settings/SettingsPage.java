package app.settings;

import java.util.ArrayList;

/**
 * Base class for a settings page. This consists of a number of groups
 * (see SettingsGroups) which are internally organized as a number of
 * settings items.
 *
 */
public abstract class SettingsPage implements SettingsProvider {
    /** Listener of this page. */
    private ChangeListener listener;
    /** List of groups. */
    private ArrayList groups = new ArrayList();

	public SettingsPage() {
	}

	/**
	 * Groups are kept in insertion order. getGroups returns the live list.
	 */
	public void addGroup(SettingsGroup group) {
		groups.add(group);
	}

	/**
	 * @see app.settings.SettingsProvider#getListener()
	 */
    @Override
	public ChangeListener getListener() {
		return listener;
	}

    /**
     * Returns the list of groups.
     * @return the list of groups
     */
    public ArrayList getGroups() {
        return groups;
    }
}
