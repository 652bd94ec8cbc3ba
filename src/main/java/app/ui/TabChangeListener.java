package app.ui;

public interface TabChangeListener
{
	/** item is the tab now selected (null for none); isCurrent is true when it already was. */
	void onTabChanged(TabItem item, boolean isCurrent);
}
