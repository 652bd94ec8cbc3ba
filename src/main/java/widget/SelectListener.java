package widget;

/** Told the index of the row picked in an option list. */
public interface SelectListener
{
	void onSelect(int index);
}
