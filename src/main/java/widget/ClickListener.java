/*
 * Told the Control on which a press and release inside it completed.
 */
package widget;

public interface ClickListener
{
	void onClick(Control control);
}
