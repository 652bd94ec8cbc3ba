package app.loadgame;

import java.util.ArrayList;

import app.game.view.App;
import app.layout.Grid;
import app.platform.PlatformHost;
import app.platform.StoreListener;
import app.platform.Strings;
import app.ui.DismissListener;
import app.widgets.ToggleButton;
import app.widgets.ToggleControl;
import app.widgets.ToggleListener;
import widgets.Button;
import widgets.ClickEvent;
import widgets.ClickListener;
import widgets.TextBlock;

/**
 * The supporter (no ads) offer: what it gives, the supporter toggle and a close button. Turning
 * the toggle on buys the subscription through the platform's billing; the toggle is hidden
 * while billing is unavailable.
 */
public class SupporterPanel extends Grid implements StoreListener
{
	private final ToggleButton toggle;
	private boolean busy;

	public SupporterPanel(SupporterScreen screen, final DismissListener listener)
	{
		super(screen, true);
		TextBlock offer = new TextBlock(this);
		offer.setWrap(true);
		offer.setCentered(true);
		offer.setText(PlatformHost.instance.getString(Strings.SUPPORTER) + ", " + PlatformHost.instance.getString(Strings.NO_ADS));
		add(offer, 100, 1);
		toggle = new ToggleButton(this, Strings.SUBSCRIPTION_OFFER, new ToggleListener()
		{
			@Override
			public void onToggle(ToggleControl control, boolean checked)
			{
				// It stays on while a purchase is pending.
				if (busy)
					toggle.setChecked(true);
				else if (checked)
				{
					busy = true;
					PlatformHost.instance.getBilling().purchase("supporter", SupporterPanel.this);
				}
			}
		});
		add(toggle, -5, 2);
		Button closeButton = new Button(this, Strings.CLOSE);
		closeButton.setOnClick(new ClickListener()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				listener.onDismiss();
			}
		});
		add(closeButton, -5, 2);
	}

	public void setEnabled(boolean enabled)
	{
		toggle.setVisible(enabled);
	}

	/** True while a purchase started here is still pending. */
	public boolean isBusy()
	{
		return busy;
	}

	/** The store's answer: from state 3 on it is paid; unpaid, the toggle goes off and the user is told. */
	@Override
	public void onPurchase(String sku, int state, String token, String orderId, long time)
	{
		busy = false;
		toggle.setChecked(state >= 3);
		if (state < 3)
			App.screens.showMessage(Strings.OFFER_UNAVAILABLE);
	}

	@Override
	public void onSync(ArrayList pages, String packId)
	{
	}
}
