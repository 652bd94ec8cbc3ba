package app.widget;

import app.graphics.Graphics;
import app.layout.Grid;
import app.platform.Colors;
import widget.ClickListener;
import widget.Component;
import widgets.Button;

/** A row of tabs, each an icon with a label; one of them is marked as selected. */
public class TabBar extends Grid
{
	private final int[] labelIds;
	private final Button[] tabs;
	private int selected = -1;

	public TabBar(Component parent, int[] labelIds, String[] images, ClickListener[] listeners)
	{
		super(parent, false);
		this.labelIds = labelIds;
		tabs = new Button[labelIds.length];
		for (int i = 0; i < labelIds.length; ++i)
		{
			tabs[i] = new Button(this, labelIds[i]);
			tabs[i].setImage(images[i]);
			tabs[i].setOnClick(listeners[i]);
			add(tabs[i], 1, 1);
		}
	}

	/** Marks the tab with this label id. */
	public void setSelected(int labelId)
	{
		selected = -1;
		for (int i = 0; i < labelIds.length; ++i)
		{
			boolean on = labelIds[i] == labelId;
			tabs[i].setBackground(on ? Colors.ice : null);
			if (on)
				selected = i;
		}
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		if (selected >= 0)
		{
			Button tab = tabs[selected];
			g.fillRect(tab.left, tab.top + tab.height - 4, tab.width, 4, Colors.accent);
		}
	}
}
