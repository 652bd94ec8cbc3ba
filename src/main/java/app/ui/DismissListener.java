/*
 * Called when something is dismissed.
 */
package app.ui;

public interface DismissListener
{
	void onDismiss();
}
