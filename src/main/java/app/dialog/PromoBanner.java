package app.dialog;

import app.game.view.BaseGameView;
import app.platform.PlatformHost;

/** The store's banner under a coin course's game view. */
public class PromoBanner
{
	public static PromoBanner create(BaseGameView view)
	{
		return new PromoBanner();
	}

	/** Shows the banner again after a layout; the view hides it for supporters. */
	public void update(BaseGameView view, String promo)
	{
		PlatformHost.instance.getStore().setBannerVisible(true);
	}
}
