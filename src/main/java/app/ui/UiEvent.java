package app.ui;

import widget.Component;

/** An action on a widget, e.g. a tool-bar button pressed. */
public class UiEvent
{
	public final Component source;

	public UiEvent(Component source)
	{
		this.source = source;
	}
}
