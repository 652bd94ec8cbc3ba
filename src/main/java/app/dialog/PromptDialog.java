package app.dialog;

import app.game.view.App;
import app.game.view.BaseGameView;
import app.platform.Strings;

/**
 * A short coins prompt: a message with "Get coins" and "Cancel". Accepting it hands over to the
 * host given to show, or to the dialog's own host.
 */
public class PromptDialog implements MenuDialog.Listener
{
	private final MenuDialog dialog;
	private final PromptHost host;
	private PromptHost target;

	public PromptDialog(BaseGameView view, PromptHost host)
	{
		this.host = host;
		dialog = new MenuDialog(view, 2, false, false, this);
		dialog.setButton(0, Strings.GET_COINS);
		dialog.setButton(1, Strings.CANCEL);
	}

	/** Available unless it is already showing. */
	public boolean isAvailable()
	{
		return App.screens.getActiveDialog() != dialog;
	}

	public void show(String message, PromptHost target, boolean cancelable, boolean makeActive)
	{
		this.target = target != null ? target : host;
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		App.screens.showDialog(dialog);
	}

	@Override
	public void onButton(int index)
	{
		if (index == 0)
			target.onHintPrompt();
	}
}
