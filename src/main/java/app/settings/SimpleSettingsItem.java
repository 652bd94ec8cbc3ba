package app.settings;

import app.game.view.App;
import app.loadgame.LoadGamePage;

/**
 * Simple settings item which opens another screen when being clicked.
 */
public class SimpleSettingsItem extends BaseSettingItem
{
    /**
     * @see app.settings.BaseSettingItem#getSubtitle()
     */
    @Override
    public String getSubtitle()
    {
        return "";
    }

    /**
     * @see app.settings.BaseSettingItem#onClick()
     */
    @Override
    public void onClick()
    {
        // Whatever label the item carries, a click opens the load game screen on top of the
        // current screen.
        LoadGamePage.show(App.screens.getCurrentScreen());
    }
}
