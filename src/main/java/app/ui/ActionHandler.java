/*
 * Receives a UI event to act on.
 */
package app.ui;

public interface ActionHandler
{
	void handle(UiEvent event);
}
