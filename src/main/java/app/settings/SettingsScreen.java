package app.settings;

import app.language.AppState;
import app.language.LanguageManager;
import app.platform.Strings;

/**
 * Abstract base class of a screen with settings, which are internally organized
 * as groups. A setting can be either a value from as list or a link to another subscreen.
 */
public abstract class SettingsScreen {

    /**
     * Static, so it is shared by all screens. RatePrompt puts it in front of its preference keys,
     * so changing it changes which stored values are read.
     */
    public static String headerTitle = "";
    /**
     * Static: updateMode sets it for all instances, and addSubscriptionItem reads it when choosing
     * the label.
     */
    private static boolean compactMode;

    protected PreferenceStore preferences;
    protected String prefix = "";

    private boolean showing;
    private SettingsValue subscriptionValue;

    public SettingsScreen(String prefix) {
        // A null prefix becomes empty; string concatenation would otherwise produce keys starting
        // with "null".
        this.prefix = prefix != null ? prefix : "";
        preferences = SettingsManager.getInstance().getDefaultPreferences();
    }

    /**
     * Returns the title of the settings header.
     * @return the title displayed at the top of the settings screen
     */
    public static final String getHeaderTitle() {
        return headerTitle;
    }

    /**
     * Creates a group containing the locale selection.
     * @return a group containing the locale selection
     */
    public SettingsGroup createTitleGroup()
    {
        SettingsGroup group = new SettingsGroup(0);
        group.addItem(LanguageManager.getInstance().getLocaleSetting(this));
        return group;
    }

    /**
     * Adds an action item to the group.
     * @param group the group which will receive the action item.
     */
    public void addActionItem(SettingsGroup group)
    {
        group.addItem(new SettingsValue(Strings.ACTION_ITEM, "", new SimpleSettingsItem()));
    }

    /**
     * Adds a subscription item to the group.
     * @param group the group which will receive the subscription item
     */
    public void addSubscriptionItem(SettingsGroup group)
    {
        int labelResId = AppState.offerSubscription ? Strings.SUBSCRIPTION_OFFER : (compactMode ? Strings.SUBSCRIPTION_COMPACT : Strings.SUBSCRIPTION);
        // Kept so that updateMode can relabel this item. updateMode must therefore run after
        // addSubscriptionItem, or subscriptionValue is null.
        subscriptionValue = new SettingsValue(labelResId, "", new SubscriptionItem());
        group.addItem(subscriptionValue);
    }
    /**
     * Creates and returns the settings page displayed by this object.
     * @return the settings page displayed by this object
     */
    public abstract SettingsPage getPage();

    /**
     * Returns the preference prefix identifying the screen.
     * @return the preference prefix identifying the screen
     */
    public final String getPrefix() {
        return prefix;
    }

    /**
     * Checks whether the main menu was ever opened.
     * @return true if the main menu was ever opened
     */
    public boolean hasOpenedMainMenu()
    {
        // Flags are stored under the screen prefix, so screens with different prefixes keep
        // separate flags.
        return preferences.getBoolean(prefix + "has_opened_main_menu", false);
    }

    /**
     * Checks whether the default parameters were set.
     * @return true whether default parameters were set
     */
    public boolean isInitialDefaultParamsSet()
    {
        return preferences.getBoolean(prefix + "initialDefaultParamsSet", false);
    }

    /**
     * Returns whether the screen is shown.
     * @return whether the screen is shown
     */
    public final boolean isShowing() {
        return showing;
    }

    /**
     * Updates the settings screen for compact mode and with or without subscription.
     * @param hasSubscription whether the user has an active subscription
     * @param compactModeOn whether compact mode is shown
     */
    public void updateMode(boolean hasSubscription, boolean compactModeOn) {
        compactMode = compactModeOn;
        // This choice depends on the hasSubscription argument, not on AppState.offerSubscription.
        // Without a subscription the offer label is used whatever compactModeOn is.
        int resId = hasSubscription ? (compactModeOn ? Strings.SUBSCRIPTION_COMPACT : Strings.SUBSCRIPTION) : Strings.SUBSCRIPTION_OFFER;
        subscriptionValue.setDisplayId(resId);
    }

    /**
     * Called after the default settings were set.
     */
    public void markDefaultsSet()
    {
        // Both keys are written together. There is no flush here, unlike markMainMenuOpened.
        preferences.putBoolean(prefix + "initialDefaultParamsSet", true);
        preferences.putBoolean(prefix + "preferences.old_style_user_interface_migrated", true);
    }

    /**
     * Called after the main menu was opened.
     */
    public void markMainMenuOpened()
    {
        // Flushed at once so the flag is written to the store straight away.
        preferences.putBoolean(prefix + "has_opened_main_menu", true);
        preferences.flush();
    }

    /**
     * @param showing the showing to set
     */
    public final void setShowing(boolean showing) {
        this.showing = showing;
    }

}
