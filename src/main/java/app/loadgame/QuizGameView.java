package app.loadgame;

import app.game.view.App;
import app.game.view.BaseGameView;
import app.game.view.RecreatableScreen;
import app.game.view.Screen;
import app.puzzle.BaseRecord;
import app.puzzle.GameState;
import app.puzzle.PuzzleInfo;
import app.puzzle.QuizPack;
import app.settings.GameSettings;

/**
 * The game view of the quiz course: the base view's buttons, menus, header bar and packs, around
 * the state of the game being played.
 */
public class QuizGameView extends BaseGameView implements RecreatableScreen
{
	public QuizGameView(String name, GameSettings settings)
	{
		super(name, settings, true);
	}

	/**
	 * The view built anew with the same course, settings and engine, so that its texts come out in
	 * the language picked since; it takes this view's place as the main view.
	 */
	@Override
	public Screen recreate()
	{
		QuizGameView view = new QuizGameView(name, game);
		view.setPrevious(previous);
		App.screens.setMainView(view);
		view.attachToEngine(gameEngine, width);
		onDestroy();
		return view;
	}

	private GameState state;

	/**
	 * Takes the restored state; without one the current game goes on, or a new game starts when there
	 * is none. After a restart the current game is read back from its saved file, or from its stored
	 * pack when that is one of the course's, whose restore comes back here with the record.
	 */
	@Override
	public GameState createGame(BaseRecord record)
	{
		if (record instanceof GameState)
			state = (GameState) record;
		else
		{
			String key = getGameKey();
			int gameId = game.getGameIdFor(key);
			PuzzleInfo saved = state == null ? (PuzzleInfo) savedGameMap.get(gameId) : null;
			int packId = game.getCurrentPackId(key);
			if (saved != null)
				gameEngine.recordScore(course.id, saved.title, null, saved.id, 0, 0);
			else if (state == null && packId > 0 && QuizPack.codeFor(packId).equals(course.id))
				gameEngine.recordScore(course.id, course.id, null, gameId, packId, 0);
			if (state == null || gameId == 0)
				state = new GameState();
		}
		App.screens.setGameState(state);
		return state;
	}

	/** The main menu's Packs in a packMode course: the course's packs. */
	@Override
	public void onHintRequest()
	{
		showPacksScreen(this);
	}

	@Override
	public GameState loadGame()
	{
		return state;
	}

	@Override
	public BaseRecord createSaveState()
	{
		return new GameState();
	}
}
