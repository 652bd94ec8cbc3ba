package app.ui;

import graphics.Color;
import widget.Component;

/** A plain area in one colour, e.g. a one-pixel divider. */
public class Filler extends Component
{
	public Filler(Component parent)
	{
		super(parent);
	}

	public Filler(Component parent, Color color)
	{
		super(parent);
		setBackground(color);
	}
}
