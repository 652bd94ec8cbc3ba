package app.loadgame;

import java.util.HashMap;

import app.game.view.BaseGameView;
import app.game.view.Screen;
import app.game.view.TitledPage;
import app.layout.Grid;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.puzzle.Wallet;
import widgets.Button;
import widgets.ClickEvent;
import widgets.ClickListener;
import widgets.TextBlock;

/**
 * The coin shop that Wallet.openPack shows: the balance, kept current as it changes, with buy
 * coins and earn coins. It also keeps the wallet's item counts.
 */
public class CounterModel extends TitledPage implements Wallet.BalanceListener
{
	private final TextBlock balanceText;
	private final HashMap<Integer, Integer> counts = new HashMap<>();
	private Wallet wallet;

	public CounterModel()
	{
		super("Coins", null);
		setupHeader();
		setTitle(Strings.COINS);
		Grid column = new Grid(this, true);
		balanceText = new TextBlock(column);
		balanceText.setCentered(true);
		column.add(balanceText, -6, 2);
		column.add(new Button(column, "shop/coin.png", new ShopClick(0)), -10, 2);
		Button buy = new Button(column, Strings.BUY);
		buy.setOnClick(new ShopClick(0));
		column.add(buy, -5, 2);
		Button earn = new Button(column, Strings.GET_COINS);
		earn.setOnClick(new ShopClick(1));
		column.add(earn, -5, 2);
		setContent(column);
	}

	public void setWallet(Wallet wallet)
	{
		this.wallet = wallet;
		onBalanceChanged(0, false);
	}

	/** The screen the shop was opened from; back returns there. */
	public void setScreen(Screen screen)
	{
		setPrevious(screen);
	}

	/** The count kept for the item, or fallback when there is none. */
	public int getCount(int item, int fallback)
	{
		Integer count = counts.get(item);
		return count != null ? count : fallback;
	}

	public void update(int item, int count)
	{
		counts.put(item, count);
	}

	@Override
	public void onBalanceChanged(int delta, boolean shouldAnimate)
	{
		balanceText.setText(PlatformHost.instance.getString(Strings.COINS) + ": " + wallet.formatBalance());
	}

	private class ShopClick implements ClickListener
	{
		private final int choice;

		ShopClick(int choice)
		{
			this.choice = choice;
		}

		@Override
		public void onClick(ClickEvent event)
		{
			if (previous instanceof BaseGameView)
			{
				BaseGameView view = (BaseGameView) previous;
				if (choice == 0)
					view.showCoinPurchase(view);
				else
					view.showHintPrompt("earn_currency");
			}
		}
	}
}
