package app.loadgame;

import app.puzzle.BaseRecord;
import app.puzzle.GameRecord;
import app.puzzle.GameState;
import app.settings.BaseSettingsScreen;
import app.settings.SettingsGroup;
import app.settings.SettingsPage;

/**
 * The settings of the quiz game: the stored game, its records and its settings page (language,
 * country, load game and subscription rows, then the privacy rows).
 */
public class QuizSettings extends BaseSettingsScreen
{
	@Override
	public BaseRecord createModel(boolean isSaved)
	{
		return new GameState();
	}

	@Override
	public BaseRecord createStatsModel()
	{
		return new GameRecord();
	}

	/** The quiz game keeps no page data to report. */
	@Override
	public void reportPageData()
	{
	}

	@Override
	public SettingsPage getPage()
	{
		SettingsPage page = new SettingsPage()
		{
		};
		SettingsGroup group = createTitleGroup();
		addCountryItem(group);
		addActionItem(group);
		addSubscriptionItem(group);
		page.addGroup(group);
		buildSettingsPage(page);
		return page;
	}
}
