package app.search;

import app.crossword.WordSearchSettings;
import app.platform.Strings;
import app.settings.KeyboardLayouts;
import app.settings.PairListSetting;
import app.settings.SettingsGroup;
import app.settings.SettingsPage;
import app.settings.SettingsScreen;
import app.settings.SettingsValue;
import app.solver.ClueLayout;

/**
 * The settings screen of the crossword helper: its own settings (maximum results, result
 * layout, keyboard order, font and key size) and the word-search filter, whose values the store
 * keeps. A change through a settings page marks the screen as showing, which the helper reads
 * as "changed" when it is shown again.
 */
public abstract class PanelBase extends SettingsScreen {
    protected WordSearchSettings store;
    private SettingsPage page;

    public PanelBase(String owner) {
        super(owner);
        store = new WordSearchSettings();
    }

    public abstract SettingsPage getTab();

    @Override
    public SettingsPage getPage() {
        return page;
    }

    /** The page shown first. */
    protected void addTab(SettingsPage tab, boolean current) {
        if (current || page == null) {
            page = tab;
        }
    }

    protected void addPage(SettingsPage tab) {
        addTab(tab, false);
    }

    /** The helper's own settings. */
    protected void addSettings(SettingsGroup group) {
        group.addItem(new SettingsValue(Strings.MAX_RESULTS_LABEL, key("maxResults"), new PairListSetting(new int[] { 25, 50, 100, 200 })));
        PairListSetting layouts = new PairListSetting();
        layouts.addIntEntry(Strings.LAYOUT_ONE, ClueLayout.One.ordinal());
        layouts.addIntEntry(Strings.LAYOUT_TWO, ClueLayout.Two.ordinal());
        layouts.addIntEntry(Strings.LAYOUT_SMART, ClueLayout.Smart.ordinal());
        group.addItem(new SettingsValue(Strings.LAYOUT_LABEL, key("clueLayout"), layouts));
        group.addItem(new SettingsValue(Strings.KEYBOARD_ORDER_LABEL, key("keyboardLayout"), KeyboardLayouts.layouts));
        group.addItem(new SettingsValue(Strings.FONT_SIZE_LABEL, key("fontSize"), new PairListSetting(new int[] { 15, 20, 25, 30 })));
        group.addItem(new SettingsValue(Strings.KEY_SIZE_LABEL, key("keySize"), new PairListSetting(new int[] { 8, 10, 12, 15 })));
    }

    private static String key(String name) {
        return getHeaderTitle() + "preferences." + name;
    }

    /** Reads the filter back from the preferences. */
    public void refreshFilters() {
        store.loadPreferences();
    }

    public int getMaxResults() { return preferences.getInt(key("maxResults"), 50); }
    public ClueLayout getClueLayout() { return ClueLayout.values()[preferences.getInt(key("clueLayout"), ClueLayout.Smart.ordinal())]; }
    public String getSortKey() { return preferences.getString(key("keyboardLayout"), "AtoZ"); }
    public boolean isSortReversed() { return preferences.getBoolean(key("keyboardReversed"), false); }
    public int getFontScale() { return preferences.getInt(key("fontSize"), 20); }
    public int getKeyboardScale() { return preferences.getInt(key("keySize"), 10); }

    /** The names of the keyboard orders. */
    public String[] getSortNames() {
        String[] names = new String[KeyboardLayouts.layouts.getItemCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = KeyboardLayouts.layouts.getItemText(i);
        }
        return names;
    }

    public boolean hasChanged() { return isShowing(); }
    public void setChanged(boolean changed) { setShowing(changed); }

    public boolean hasDefaults() { return isInitialDefaultParamsSet(); }

    /** Writes the default values and marks them as set. */
    public void resetDefaults() {
        preferences.putString(key("maxResults"), "50");
        preferences.putString(key("clueLayout"), Integer.toString(ClueLayout.Smart.ordinal()));
        preferences.putString(key("keyboardLayout"), "AtoZ");
        preferences.putString(key("fontSize"), "20");
        preferences.putString(key("keySize"), "10");
        refreshFilters();
        markDefaultsSet();
    }

    public void load() {
        store.loadPreferences();
    }

    /** Clears the selections of the extra filters. */
    public void clearInputs() {
        preferences.putString(key("selectedLocalProfession"), "");
        preferences.putString(key("selectedLocalNationality"), "");
        preferences.putString(key("selectedLocalPlaceType"), "");
        store.loadPreferences();
    }
}
