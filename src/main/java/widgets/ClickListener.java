/*
 * Told a ClickEvent naming the widget that was clicked.
 */
package widgets;

public interface ClickListener
{
	void onClick(ClickEvent event);
}
