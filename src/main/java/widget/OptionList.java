package widget;

import app.game.view.App;
import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.platform.Colors;
import app.platform.PlatformHost;
import graphics.Color;

/**
 * A list of options shown as a popup next to its anchor. Tapping a row closes the popup and
 * tells the listener the row's index; a selectable list marks the selected row.
 */
public class OptionList extends Component
{
	private final String[] labels;
	private final int[] ids;
	private SelectListener listener;
	private Component anchor;
	private boolean selectable;
	private int selected = -1;
	private int minWidth;
	private int padding;
	private int alignment;
	private boolean popup = true;
	private boolean modal = true;
	private int pressed = -1;
	private final Paint paint = PlatformHost.instance.createPaint();

	public OptionList(Component parent, int[] labelIds, SelectListener listener)
	{
		super(parent);
		ids = labelIds == null ? new int[0] : labelIds;
		labels = new String[ids.length];
		for (int i = 0; i < ids.length; ++i)
			labels[i] = PlatformHost.instance.getString(ids[i]);
		this.listener = listener;
		setBackground(Colors.DEFAULT);
	}

	public OptionList(Component parent, String[] labels, SelectListener listener)
	{
		super(parent);
		this.labels = labels;
		ids = null;
		this.listener = listener;
		setBackground(Colors.DEFAULT);
	}

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	/** Marks a row; -1 marks none. */
	public void setSelectedIndex(int index)
	{
		selected = index;
	}

	public void setMinWidth(int minWidth)
	{
		this.minWidth = minWidth;
	}

	public void setAnchor(Component anchor)
	{
		this.anchor = anchor;
	}

	/** Gives a row a label by its string id. */
	public void setTitle(int index, int labelId)
	{
		labels[index] = PlatformHost.instance.getString(labelId);
	}

	/** The string id of a row. */
	public int getItemId(int index)
	{
		return ids[index];
	}

	public void setChoiceListener(SelectListener listener)
	{
		this.listener = listener;
	}

	public void setPopup(boolean popup)
	{
		this.popup = popup;
	}

	/** Where the list opens by its anchor: 1 above it, any other value below it. */
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}

	/** A press outside a modal list only closes it; outside another it also reaches the screen. */
	public void setModal(boolean modal)
	{
		this.modal = modal;
	}

	public boolean isModal()
	{
		return modal;
	}

	private int rowHeight()
	{
		return PlatformHost.instance.getMetrics().dp(40);
	}

	/** Sizes the list and places it by its anchor inside a window of w x h. */
	public void open(int w, int h)
	{
		paint.setSize(rowHeight() * 2 / 5);
		int lw = minWidth;
		for (String label : labels)
			lw = Math.max(lw, paint.measureWidth(label == null ? "" : label) + 2 * padding + rowHeight());
		lw = Math.min(lw, w);
		int lh = Math.min(h, rowHeight() * labels.length);
		setSize(lw, lh);
		int x = anchor == null ? (w - lw) / 2 : anchor.left;
		int y = anchor == null ? (h - lh) / 2 : alignment == 1 ? anchor.top - lh : anchor.top + anchor.height;
		if (y + lh > h)
			y = anchor == null ? h - lh : anchor.top - lh;
		setPosition(Math.max(0, Math.min(x, w - lw)), Math.max(0, y));
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		int rh = rowHeight();
		paint.setSize(rh * 2 / 5);
		paint.setTextAlign(Alignment.LEFT);
		paint.setVerticalAlign(Alignment.CENTER);
		for (int i = 0; i < labels.length; ++i)
		{
			int y = top + i * rh;
			if (i == pressed)
				g.fillRect(left, y, width, rh, new Color(0x40000000));
			else if (selectable && i == selected)
				g.fillRect(left, y, width, rh, Colors.ice);
			paint.setColor(Colors.TEXT);
			g.drawString(labels[i], left + padding + rh / 4, y + rh / 2, paint);
			g.fillRect(left, y + rh - 1, width, 1, Colors.SEPARATOR);
		}
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		int row = contains(e.getX(), e.getY()) ? (e.getY() - top) / rowHeight() : -1;
		if (e.isDown())
			pressed = row;
		else if (e.isUp())
		{
			boolean picked = row >= 0 && row == pressed && row < labels.length;
			pressed = -1;
			if (picked)
			{
				if (popup)
					App.screens.closePopup(this);
				if (listener != null)
					listener.onSelect(row);
			}
		}
		else if (row != pressed)
			pressed = -1;
	}
}
