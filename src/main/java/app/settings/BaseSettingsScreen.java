package app.settings;

/**
 * Base class for settings screens.
 */
public abstract class BaseSettingsScreen extends GameSettings
{
    /**
     * Every subclass goes through this constructor, so GameSettings always receives null.
     */
    protected BaseSettingsScreen()
    {
        super(null);
    }

}
