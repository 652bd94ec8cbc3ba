package app.loadgame;

import java.util.ArrayList;

import app.gamestorage.GameStorageManager;
import app.language.AppState;
import app.puzzle.GameListener;
import app.puzzle.GameService;
import app.puzzle.PuzzleInfo;
import app.puzzle.ResultCallback;
import messaging.Message;

/**
 * The program's game engine. Saved games, packs and their games come from the local storage
 * (GameStorageManager) and are answered through the GameListener. Messages go to the game server
 * through its connection, which Account's route opens.
 */
public class GameEngine implements GameService
{
	private final GameStorageManager storage = new GameStorageManager();
	private GameListener listener;
	private final ServerConnection server = new ServerConnection();

	@Override
	public void setListener(GameListener listener)
	{
		this.listener = listener;
	}

	/** The saved games of a course's pack. */
	@Override
	public void fetchGames(String course, String pack, ArrayList skipIds, ArrayList keepIds)
	{
		listener.onListUpdated(orEmpty(storage.loadSavedGames(course, subCourse(course, pack), null, false)));
	}

	/** The list of saved games for the load-game page. */
	@Override
	public void login(String course, String groupType, boolean clientSecured, boolean rememberMe)
	{
		listener.onItems(orEmpty(storage.loadSavedGames(course, subCourse(course, AppState.getCourse().id), groupType, false)));
	}

	/** The archived games for the load-game page. */
	@Override
	public void requestArchive(String course, String packId, boolean packsOnly, boolean refresh)
	{
		listener.onItemsPage(orEmpty(storage.loadSavedGames(course, subCourse(course, AppState.getCourse().id), null, true)), 0);
	}

	/** The games of one pack, by its pack id. */
	@Override
	public void addPreference(String course, String pack, String groupType, int packId)
	{
		listener.onItemsPage(storage.getPackGames(course, pack, groupType, packId), packId);
	}

	/** Opens a game: the saved game with this id, in the pack given by packId (0 for none). */
	@Override
	public void recordScore(String course, String pack, String groupType, int gameId, int packId, int unpackFlag)
	{
		listener.onPuzzleLoaded(storage.loadGameState(course, pack, groupType, gameId, packId, unpackFlag));
	}

	/** The pack list of a course. */
	@Override
	public void fetchPack(String course, String pack)
	{
		listener.onGroupLoaded(pack, storage.getPacks(course, pack));
		storage.scanPackFolders(course, pack);
	}

	/** Recreates the first game from its backup, or deletes the games. */
	@Override
	public PuzzleInfo createPuzzle(String course, String groupType, ArrayList games, boolean archived, boolean recreate)
	{
		return storage.replaceGames(course, groupType, games, archived, recreate);
	}

	/** Moves games into the archive, or back out of it. */
	@Override
	public void loadPuzzles(String course, String groupType, ArrayList games, boolean toArchive)
	{
		storage.archiveGames(course, groupType, games, toArchive);
	}

	/** The saved games keep their marks on the items themselves. */
	@Override
	public void storeItems(String course, ArrayList items)
	{
	}

	@Override
	public boolean send(Message message)
	{
		return server.send(message);
	}

	@Override
	public boolean isConnected()
	{
		return server.isConnected();
	}

	/** Downloads a pack through the storage's downloader; its progress and result come through the callback. */
	@Override
	public void requestDownload(String course, String pack, String groupType, int packId, ResultCallback callback)
	{
		storage.downloadPack(course, pack, groupType, packId, callback);
	}

	/** Only a sub-course's game files carry its code in their names (GameStorageManager.buildFileName). */
	private static String subCourse(String course, String pack)
	{
		return course.equals(pack) ? null : pack;
	}

	private static ArrayList orEmpty(ArrayList list)
	{
		return list != null ? list : new ArrayList();
	}

	// Server requests: the route opens the connection; the others have nothing to do.

	@Override
	public void fetchProfile(String course, String language) {}
	@Override
	public void fetchNextGame(String course, String currentCourse) {}
	@Override
	public void setPreference(String key, String value) {}
	@Override
	public void setLocale(String language, String locale) {}
	@Override
	public void submitAnswers(String countryCode, String version, String gridType, ArrayList answersArray) {}
	/** Account.requestSync asks for this while the engine is not connected: it connects again. */
	@Override
	public void setTier(int tier) { server.open(null, listener); }
	@Override
	public void updateProfile(String profileString, String email) {}
	@Override
	public void sendItems(ArrayList progressions) { server.open(progressions, listener); }
	@Override
	public void setOnline(boolean online) {}
	@Override
	public void updateStatus(String imageKey, String problemCode) {}
	@Override
	public void reconnect() { server.open(null, listener); }
	@Override
	public void logout() { server.close(); }
}
