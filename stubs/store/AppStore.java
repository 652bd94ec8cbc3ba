package store;

import java.util.logging.Logger;

import app.game.view.App;
import app.game.view.Screen;

/**
 * Stands in for the app store's ads, sign-in and consent services. No ad network is reached:
 * no rewarded ad or offer is ever ready, an interstitial is a logged placeholder, nobody can sign
 * in, and every user is treated as one whom the consent rules cover.
 */
public class AppStore
{
	private static final Logger log = Logger.getLogger("store");

	private boolean bannerVisible;

	public void setBannerVisible(boolean visible)
	{
		bannerVisible = visible;
	}

	public boolean isRewardedAdReady()
	{
		return false;
	}

	public void showRewardedAd(Object view, String reason)
	{
		log.info("no rewarded ad for " + reason);
	}

	public boolean isSignedIn()
	{
		return false;
	}

	public void signIn()
	{
		log.info("sign-in is not available");
	}

	/** Returns whether an offer was shown: never. */
	public boolean showOffer(Object view, String placement, int kind)
	{
		return false;
	}

	/** The placeholder ad, then the screen it was shown on the way to (if any). */
	public void showInterstitial(Screen next)
	{
		log.info("interstitial ad placeholder" + (bannerVisible ? " (banner shown)" : ""));
		if (next != null)
			App.screens.showScreen(next);
	}

	public void onNewGame(Object view)
	{
		log.info("new game");
	}

	public boolean isConsentRequired()
	{
		return true;
	}

	public boolean hasConsentManager()
	{
		return true;
	}

	public void showConsentManager()
	{
		log.info("consent form placeholder");
	}
}
