package app.loadgame;

import app.layout.Grid;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.ui.DismissListener;
import widgets.Button;
import widgets.ClickEvent;
import widgets.ClickListener;
import widgets.TextBlock;

/**
 * The supporter (no ads) offer: what it gives and a close button. The close button is disabled
 * while billing is unavailable.
 */
public class SupporterPanel extends Grid
{
	private final Button closeButton;
	private boolean busy;

	public SupporterPanel(SupporterScreen screen, final DismissListener listener)
	{
		super(screen, true);
		TextBlock offer = new TextBlock(this);
		offer.setWrap(true);
		offer.setCentered(true);
		offer.setText(PlatformHost.instance.getString(Strings.SUPPORTER) + ", " + PlatformHost.instance.getString(Strings.NO_ADS));
		add(offer, 100, 1);
		closeButton = new Button(this, Strings.CLOSE);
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
		closeButton.setEnabled(enabled);
	}

	/** True while a purchase started here is still pending. */
	public boolean isBusy()
	{
		return busy;
	}
}
