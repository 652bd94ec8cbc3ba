package app.widgets;

import app.platform.PlatformHost;
import widget.Component;
import widgets.TextBlock;

/** A message in place of content, e.g. "no results". */
public class MessageLabel extends TextBlock
{
	public MessageLabel(Component parent)
	{
		super(parent);
	}

	public void setMessage(int labelId)
	{
		setText(PlatformHost.instance.getString(labelId));
	}

	public void setMessageText(String text)
	{
		setText(text);
	}
}
