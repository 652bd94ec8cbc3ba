package app.ui;

/** One tab of a TabGroup. */
public interface TabItem
{
}
