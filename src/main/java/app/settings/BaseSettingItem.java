package app.settings;

/**
 * Class for custom settings items not using internal setting values.
 */
public abstract class BaseSettingItem implements SettingsProvider, ChangeListener
{
    /**
     * @see app.settings.ChangeListener#onChanged(app.settings.SettingsProvider)
     */
    @Override
    public void onChanged(SettingsProvider provider)
    {
        // The item is its own listener, so a value change reported through SettingsValue.setValue
        // ends up in onClick.
        onClick();
    }

    /**
     * @see app.settings.SettingsProvider#getListener()
     */
    @Override
    public ChangeListener getListener()
    {
        return this;
    }

    /**
     * Returns the weight of the layout, defaulting to 0.65.
     * @return the weight of the layout be default 0.65
     */
    public double getLayoutWeight()
    {
        // SubscriptionItem overrides this value to 0.5 on landscape tablets.
        return 0.65;
    }

    /**
     * Returns the subtitle text.
     * @return the subtitle text
     */
    public abstract String getSubtitle();

    /**
     * Performs the action of the item when it is clicked.
     */
    public abstract void onClick();
}
