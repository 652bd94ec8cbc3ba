package app.widgets;

import widget.Component;

/** Empty room in a layout. */
public class Spacer extends Component
{
	public Spacer(Component parent)
	{
		super(parent);
	}
}
