package app.ui;

import app.graphics.Graphics;
import app.platform.Colors;
import app.widgets.TextLabel;
import widget.Component;

/** A tab of a button bar; tapping it selects it in its TabGroup. */
public class FilterTab extends TextLabel implements TabItem
{
	TabGroup group;
	boolean selected;

	public FilterTab(Component bar, int labelId)
	{
		super(bar, labelId);
	}

	@Override
	protected void onClick()
	{
		if (group != null)
			group.tapped(this);
	}

	@Override
	public void paint(Graphics g)
	{
		if (selected)
			g.fillRect(left, top, width, height, Colors.ice);
		super.paint(g);
		if (selected)
			g.fillRect(left, top + height - 3, width, 3, Colors.accent);
	}
}
