package app.ui;

import widget.Component;

/** Keeps one of its tabs selected, or none, and tells the listener when one is tapped. */
public class TabGroup
{
	private final FilterTab[] tabs;
	private TabItem selected;
	private boolean required;
	private TabChangeListener listener;

	public TabGroup(Component owner, FilterTab[] tabs)
	{
		this.tabs = tabs;
		for (FilterTab tab : tabs)
			tab.group = this;
	}

	/** A required selection stays when its tab is tapped again. */
	public void setRequired(boolean required)
	{
		this.required = required;
	}

	public void setListener(TabChangeListener listener)
	{
		this.listener = listener;
	}

	/** Selects a tab, or none with null; only a tap tells the listener. */
	public void select(TabItem item)
	{
		selected = item;
		for (FilterTab tab : tabs)
			tab.selected = tab == item;
	}

	public TabItem getSelected()
	{
		return selected;
	}

	void tapped(FilterTab tab)
	{
		boolean current = tab == selected;
		TabItem item = current && !required ? null : tab;
		select(item);
		if (listener != null)
			listener.onTabChanged(item, current);
	}
}
