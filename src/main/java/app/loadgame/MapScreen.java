package app.loadgame;

import app.game.view.BaseGameView;
import app.settings.GameSettings;

/** The packs of a course laid out as a map: three packs to a row. */
public class MapScreen extends ListScreen
{
	public MapScreen(BaseGameView view, GameSettings settings, String packId)
	{
		super(view, packId, 3);
	}
}
