/*
 * Settings item for the subscription entry. Its layout weight depends on device type and
 * orientation. While a subscription is offered, it shows a subtitle and a click opens the
 * supporter screen. Otherwise a click opens the platform's subscription management page on Android
 * or iOS.
 */
package app.settings;

import app.game.view.App;
import app.game.view.Screen;
import app.language.AppState;
import courses.Launcher;
import app.loadgame.SupporterScreen;
import app.platform.PlatformHost;
import app.platform.PlatformType;
import app.platform.Strings;

/**
 * Subscription item, which has custom layout and properties.
 */
public class SubscriptionItem extends BaseSettingItem
{
    /**
     * @see app.settings.BaseSettingItem#getLayoutWeight()
     */
    @Override
    public double getLayoutWeight()
    {
        if (PlatformHost.instance.getMetrics().isTablet()) {
            Screen state = App.screens.getCurrentScreen();
            // On tablets, landscape or no current screen gives 0.5; portrait gives 0.65, the same
            // as phones.
            return (state == null || state.isLandscape()) ? 0.5 : 0.65;
        }
        else {
            return 0.65;
        }
    }

    /**
     * @see app.settings.BaseSettingItem#getSubtitle()
     */
    @Override
    public String getSubtitle()
    {
        // Without an offer the subtitle is empty.
        if (AppState.offerSubscription) {
            return PlatformHost.instance.getString(Strings.SUBSCRIPTION_OFFER_SUBTITLE);
        }
        return "";
    }

    /**
     * @see app.settings.BaseSettingItem#onClick()
     */
    @Override
    public void onClick()
    {
        if (AppState.offerSubscription) {
            SupporterScreen.show(App.screens.getCurrentScreen());
        } else {
            // Platforms other than Android and iOS do nothing on click.
            PlatformType pt = PlatformHost.instance.getPlatformType();
            if (pt == PlatformType.ANDROID) {
                Launcher.open("https://play.google.com/store/account/subscriptions", "manage_subscription");
            } else if (pt == PlatformType.IOS) {
                Launcher.open("http://appstore.com/exampledeveloper", "manage_subscription");
            }
        }
    }
}
