package widgets;

import widget.Component;

/** A click on a widget. */
public class ClickEvent
{
	public final Component source;

	public ClickEvent(Component source)
	{
		this.source = source;
	}
}
