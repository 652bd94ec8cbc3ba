package app.keyboard;

/** Told when the keyboard comes up for an input and when it goes away. */
public interface KeyHandler
{
	void onKeyboardShown();

	void onKeyboardHidden();
}
