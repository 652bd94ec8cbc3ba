package app.loadgame;

import app.game.view.Screen;
import app.game.view.TitledPage;
import app.layout.Grid;
import app.puzzle.Profile;
import app.settings.GameSettings;
import app.ui.StateIcon;
import widgets.TextBlock;

/** The account status page: the account's state and the last message from the server. */
public class StatusPanel extends TitledPage
{
	private final TextBlock stateText;
	private final TextBlock messageText;
	private Profile profile;

	public StatusPanel(GameSettings store)
	{
		super("Account", null);
		setupHeader();
		Grid column = new Grid(this, true);
		stateText = new TextBlock(column);
		stateText.setWrap(true);
		column.add(stateText, -6, 2);
		messageText = new TextBlock(column);
		messageText.setWrap(true);
		column.add(messageText, 100, 1);
		setContent(column);
	}

	/** The screen the page was opened from; back returns there. */
	public void setScreen(Screen screen)
	{
		setPrevious(screen);
	}

	public void bind(Profile profile)
	{
		this.profile = profile;
	}

	public void update(int state, StateIcon icon)
	{
		setIcon(icon != null ? icon.imagePath : null);
		stateText.setText(profile != null ? "#" + profile.revision + " (" + state + ")" : "(" + state + ")");
	}

	public void showMessage(String message)
	{
		messageText.setText(message);
	}
}
