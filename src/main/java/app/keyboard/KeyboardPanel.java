package app.keyboard;

import app.game.view.App;
import app.widgets.TextInput;

/**
 * The keyboard: on the desktop it is the real one. The window's typed characters go to the text
 * input it is attached to.
 */
public class KeyboardPanel
{
	private final KeyHandler handler;
	private TextInput target;

	public KeyboardPanel(KeyHandler handler)
	{
		this.handler = handler;
	}

	/** Types into the given input from now on; the keyboard comes up if it was down. */
	public void attach(TextInput input)
	{
		boolean shown = target != null;
		target = input;
		App.screens.setKeyboard(this);
		if (!shown && handler != null)
			handler.onKeyboardShown();
	}

	/** Puts the keyboard away. */
	public void detach()
	{
		if (target == null)
			return;
		target = null;
		App.screens.setKeyboard(null);
		if (handler != null)
			handler.onKeyboardHidden();
	}

	public TextInput getTarget()
	{
		return target;
	}

	public void type(char c)
	{
		if (target != null)
			target.type(c);
	}
}
