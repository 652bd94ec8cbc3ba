/*
 * Receives the tapped control and its new checked state.
 */
package app.widgets;

public interface ToggleListener
{
	void onToggle(ToggleControl control, boolean checked);
}
