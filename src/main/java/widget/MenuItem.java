package widget;

import app.ui.ActionHandler;

/** One entry of a button menu: a label (a string id or a text), an icon and a handler. */
public class MenuItem
{
	public int label;
	public String text;
	public String iconPath;
	public ClickListener listener;
	public ActionHandler handler;

	public MenuItem(int label, String iconPath, ClickListener listener)
	{
		this.label = label;
		this.iconPath = iconPath;
		this.listener = listener;
	}

	public MenuItem(String text, String iconPath, ClickListener listener)
	{
		this.label = -1;
		this.text = text;
		this.iconPath = iconPath;
		this.listener = listener;
	}

	public MenuItem(int label, String iconPath, ActionHandler handler)
	{
		this.label = label;
		this.iconPath = iconPath;
		this.handler = handler;
	}
}
