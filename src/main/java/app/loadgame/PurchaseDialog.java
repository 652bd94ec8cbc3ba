/*
 * Holds a handler, a target view and a course. show builds a MenuDialog on the target the first
 * time, then refreshes the balance and the earn button on every call before showing it. onButton
 * sends the chosen index to the handler when one is set, otherwise to the target view.
 */
package app.loadgame;

import app.dialog.MenuDialog;
import app.game.view.App;
import app.game.view.BaseGameView;
import app.language.CourseInfo;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.puzzle.Wallet;

/**
 * The coin purchase dialog of the header bar: the balance, and buy coins, earn coins from a video
 * or cancel. A handler, when set, takes the choice instead.
 */
public class PurchaseDialog implements MenuDialog.Listener
{
	private MenuDialog.Listener handler;
	private BaseGameView target;
	private CourseInfo course;
	private MenuDialog dialog;

	public PurchaseDialog(ShopScreen shop)
	{
	}

	public void setHandler(MenuDialog.Listener handler)
	{
		this.handler = handler;
	}

	public void setTarget(BaseGameView target)
	{
		this.target = target;
	}

	public void setCourse(CourseInfo course)
	{
		this.course = course;
	}

	public void show()
	{
		// The dialog is built only once, on the target set at that moment, so setTarget must be
		// called before the first show.
		if (dialog == null)
		{
			dialog = new MenuDialog(target, 3, true, true, this);
			dialog.setTitle(Strings.GET_COINS);
			dialog.setButtonText(0, BaseGameView.getBuyCoinsLabel());
			dialog.setButton(2, Strings.CANCEL);
			dialog.setCancelable(true);
		}
		// Rewritten on each show so that the balance shown is current.
		dialog.setMessage(PlatformHost.instance.getString(Strings.COINS) + ": " + Wallet.getInstance().formatBalance());
		dialog.setButtonText(1, BaseGameView.getEarnCoinsLabel());
		// The earn button is hidden when no rewarded ad is ready to play.
		dialog.setButtonVisible(1, PlatformHost.instance.getStore().isRewardedAdReady());
		App.screens.showDialog(dialog);
	}

	@Override
	public void onButton(int index)
	{
		// A set handler takes every index; without one, index 2 (cancel) does nothing here.
		if (handler != null)
			handler.onButton(index);
		else if (index == 0)
			target.showCoinPurchase(target);
		else if (index == 1)
			target.showHintPrompt("earn_currency");
	}
}
