/*
 * One TextButton is built per menu item and added to the grid. At each layout, every child's size
 * and the grid margin are set before the grid's own layout runs. itemHeight starts at 48 dp and
 * also sets the content height.
 */
package menus;

import java.util.ArrayList;

import app.layout.Grid;
import app.platform.PlatformHost;
import widget.ButtonStyle;
import widget.Component;
import widget.MenuItem;
import widget.TextButton;
import widgets.Button;

/**
 * A row of buttons made from menu items (icon, label and listener). Filled, the buttons share
 * the row; otherwise each has the item height as its width and the row may be centred.
 */
public class ButtonMenu extends Grid
{
	private final ArrayList<TextButton> buttons = new ArrayList<>();
	private boolean fill;
	private boolean centered;
	private int itemHeight;

	public ButtonMenu(Component parent, ArrayList<MenuItem> items)
	{
		super(parent, false);
		for (MenuItem item : items)
		{
			// A negative label id means the plain constructor is used, and item.text, when
			// present, is applied afterwards.
			TextButton button = item.label >= 0 ? new TextButton(this, item.label) : new TextButton(this);
			if (item.text != null)
				button.setText(item.text);
			button.setImage(item.iconPath);
			// The item's listener wins over its handler, and the handler is wrapped so that it
			// receives a UiEvent built from the listener's argument.
			if (item.listener != null)
				button.setOnClick(item.listener);
			else if (item.handler != null)
				button.setOnClick((widget.ClickListener) c -> item.handler.handle(new app.ui.UiEvent(c)));
			buttons.add(button);
			add(button, 1, 1);
		}
		itemHeight = PlatformHost.instance.getMetrics().dp(48);
	}

	public void setStyle(ButtonStyle style)
	{
		for (TextButton b : buttons)
			b.setStyle(style);
	}

	/** Rounded buttons are drawn as circles. */
	public void setRounded(boolean rounded)
	{
		// Passing false leaves the current style unchanged.
		if (rounded)
			setStyle(ButtonStyle.ROUND);
	}

	public void setCentered(boolean centered)
	{
		this.centered = centered;
	}

	public void setSpacing(int spacing)
	{
		setGap(spacing);
	}

	public void setFill(boolean fill)
	{
		this.fill = fill;
	}

	public void setItemHeight(int itemHeight)
	{
		this.itemHeight = itemHeight;
	}

	public Button[] getButtons()
	{
		return buttons.toArray(new Button[0]);
	}

	@Override
	public int getContentHeight()
	{
		// Vertically, each button takes one item height, so 3 buttons at 48 dp give 144 dp.
		return vertical ? buttons.size() * itemHeight : itemHeight;
	}

	@Override
	public void layout(int w, int h)
	{
		for (int i = 0; i < buttons.size(); ++i)
			setChildSize(i, fill ? 1 : itemHeight, fill ? 1 : 2);
		// Centring pads by half the unused width, for example w = 400 with 3 items of 48 gives
		// (400 − 144) / 2 = 128. The max keeps the margin at 0 when the items overflow.
		setMargin(!fill && centered && !vertical ? Math.max(0, (w - buttons.size() * itemHeight) / 2) : 0, 0);
		super.layout(w, h);
	}
}
