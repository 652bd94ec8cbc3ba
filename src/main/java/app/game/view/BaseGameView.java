/*
 * A base game screen that joins the settings store, a game engine, the coin wallet, dialogs and an
 * optional header bar. The constructor loads and upgrades the settings. attachToEngine must run
 * next, since it builds the buttons, menus, dialogs and packs screen, makes this view the engine's
 * listener and registers the score listeners. Engine callbacks then fill the static saved-game
 * list and map that every view shares, and each showing of the view runs saveOnExit to restore or
 * resume a game. Under a type-33 main course, loading and view lookup are handed to the main view.
 * Daily and bonus coin rewards run on timers whose next due times are stored in the settings.
 */
package app.game.view;

import widgets.Button;
import widget.ClickListener;
import widget.Component;
import widget.Control;

import app.language.AppState;
import app.language.CountryUtils;
import app.language.CourseInfo;
import app.language.LanguageSupport;
import app.language.TestMode;

import app.loadgame.DifficultyScreen;
import app.loadgame.ListScreen;
import app.loadgame.LoadGamePage;
import app.loadgame.LoadGamePanel;
import app.loadgame.MapScreen;
import app.loadgame.ScoresView;
import app.loadgame.ShopScreen;
import app.loadgame.SupporterScreen;

import app.puzzle.Account;
import app.puzzle.BaseRecord;
import app.puzzle.GameListener;
import app.puzzle.GameService;
import app.puzzle.GameState;
import app.puzzle.Locator;
import app.puzzle.PackArchive;
import app.puzzle.PackLevel;
import app.puzzle.PayloadChunk;
import app.puzzle.PurchaseManager;
import app.puzzle.PuzzleInfo;
import app.puzzle.QuizPack;
import app.puzzle.ResultCallback;
import app.puzzle.TierRules;
import app.puzzle.Wallet;

import app.settings.GameSettings;

import cards.PackEntry;

import app.dictionary.ResourceCache;

import app.dialog.MenuDialog;
import app.dialog.PromoBanner;
import app.dialog.PromptDialog;
import app.dialog.PromptHost;

import messaging.Message;
import app.event.EventListener;

import app.graphics.TouchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.platform.AppListener;
import platform.DisplayMetrics;
import app.platform.PlatformHost;
import app.platform.PlatformType;
import app.platform.StoreListener;
import app.platform.Strings;
import app.platform.TimerCallback;
import app.platform.TimerHandle;

/** The basic view for a typical game screen. */

public abstract class BaseGameView extends MenuScreen implements GameListener, AppListener, PromptHost, Wallet.ZeroBalanceListener, StoreListener
{
	/**
	 * Order matters here: tier rules are set up before settings.load for the "aa." prefix or a
	 * type-31 main course. Non-legacy settings then get defaults and legacy ones are upgraded, and
	 * only after that are stats and achievements loaded and the continue, hint-confirmation and
	 * font values cached.
	 */
	public BaseGameView(String name, GameSettings settings, boolean hasSidebar)
	{
		super(name, settings);
		// course is the course that is active at construction time; attachToEngine compares it
		// with AppState.getCourse() to tell whether this view belongs to the course that is active
		// now.
		course = AppState.getCourse();

		this.hasSidebar = hasSidebar;
		game = settings;

		// Without settings confirmHints is true and nothing else is read from settings.
		if (settings == null)
			confirmHints = true;
		else
		{
			if (settings.getPrefix().equals("aa.") || AppState.getMainCourse().type == 31)
				TierRules.initTier(settings, settings.isLegacy() == false);

			settings.load();

			if (settings.isLegacy() == false)
				settings.initDefaults();
			else
				settings.upgrade();

			settings.loadStats();
			settings.loadAchievements();

			canContinue = settings.isContinueAllowed();
			// confirmHints is the inverse of the do-not-confirm-hint flag. onLayout re-reads it together
			// with canContinue and font.
			confirmHints = settings.isDoNotConfirmHintUse() == false;
			font = settings.getSelectedFont();

			if (course.level > 0)
				Locator.current();
		}
	}

	/**
	 * Returns a list holding the id stored under this course's game key when that id is positive,
	 * so a stored id of 0 or less gives an empty list; attachToEngine passes the list to
	 * fetchGames.
	 */
	protected ArrayList getStartItems()
	{
		ArrayList a = new ArrayList();

		int gameId = game.getGameIdFor(getGameKey());

		if (gameId > 0)
			a.add(gameId);

		return a;
	}
	/** The key prefix that the course's current game is stored under, as the restore stores it. */
	protected String getGameKey()
	{
		return GameSettings.getGameKeyPrefix(course, course.id);
	}
	/**
	 * Every pack may continue here; the packId argument is not read.
	 */
	public boolean allowsContinue(String packId) {
		return true;
	}

	/**
	 * Must run after the constructor and before the view is shown, because the buttons, dialogs,
	 * packs screen and listener registrations that other methods use are created here. The active
	 * course (ai) may differ from this view's course when this is a sub-course view.
	 */
	public void attachToEngine(GameService engine, int width)
	{
		super.setupView(width, ! course.isSubCourse());

		gameEngine = engine;

		CourseInfo ai = AppState.getCourse();

		if (course.usesCoins)
		{
			// Only the view of the active course initializes the wallet; a sub-course view still
			// takes the shared instance on the next line.
			if (course == ai)
				Wallet.initialize(game, engine);

			scoreTracker = Wallet.getInstance();
		}

		// The page list is the pack of the active course's id, which need not be this view's
		// course.
		pageList = QuizPack.getPack(ai.id);

		// From here on, engine callbacks such as onListUpdated, onItemsPage and onPuzzleLoaded
		// arrive at this view.
		engine.setListener(this);

		clearButtons();

		newGameButton = addButton(Strings.NEW_GAME);
		// The buttons act as the main menu's new game and the side menu's entries of the same labels.
		newGameButton.setOnClick(new ClickListener()
		{
			@Override
			public void onClick(Control button)
			{
				new MainMenuListener().onButton(1);
			}
		});

		if (ai.allowsNewGame)
		{
			// The continue button's label follows getNewGameLabel, and a click clears the history
			// and shows this view.
			continueButton = addButton(getNewGameLabel());
			continueButton.setOnClick(new ResumeListener());

			if (course.usesCoins && ai.hasNextGame)
			{
				nextButton = addButton(Strings.NEXT_GAME);
				// The next-game button starts disabled and, when pressed, calls onPlayAgain.
				nextButton.setEnabled(false);
				nextButton.setOnClick(new NextGameListener());
			}
		}

		if (hasSidebar)
		{
			shopScreen = new ShopScreen(this, getSidebarArea());
			shopScreen.setFont(game.getSelectedFont());
			// The header is locked while the settings forbid continuing; onLayout applies this
			// again.
			shopScreen.setLocked(canContinue == false);
		}

		// if there are no saved games yet, fetch them
		if ((course.fetchesGames || course.usesCoins) && ai == course && savedGames.size() == 0)
			engine.fetchGames(course.id, ai.id, null, getStartItems());

		// There are six button slots: 0 to 4 are labelled below, and slot 5 is labelled in
		// openMenu when purchases are enabled. MainMenuListener maps each index to its action.
		mainMenu = new MenuDialog(this, 6, true, ai.packMode == false, new MainMenuListener());
		mainMenu.setCancelable(true);

		if (ai.packMode == false)
			mainMenu.setTitle(Strings.MENU_TITLE);

		mainMenu.setButton(0, Strings.NEXT_GAME);
		mainMenu.setButton(1, getNewGameLabel());
		mainMenu.setButton(2, Strings.PACKS);
		mainMenu.setButton(3, Strings.HIGH_SCORES);
		mainMenu.setButton(4, Strings.MORE);

		if (course.usesCoins)
		{
			int type = course.type;

			// No profile is fetched for course types 33 and 31.
			if (type != 33)
			{
				if (type != 31)
					engine.fetchProfile(AppState.getMainCourse().id, AppState.uiLanguage);
			}

			// An empty or missing pack list triggers a fetch of the pack and stores the
			// preference, while the default pages are marked at once from the settings' checksums.
			if (pageList.getItems() == null || pageList.getItems().size() == 0)
			{
				engine.fetchPack(course.id, ai.id);
				engine.setPreference(course.id, ai.id);
				addDefaultPages(pageList);
			}

			// Score, purchase and account listeners are registered only by the active course's
			// view, so a sub-course view's own listener list does not receive them.
			if (course == ai)
			{
				if (scoreTracker != null)
					addListener(scoreTracker);

				PurchaseManager.initialize(game, engine);
				addListener(PurchaseManager.getInstance());

				Account.initialize(game, engine);
				addListener(currencyState = Account.getInstance());
			}
		}

		PlatformHost.instance.getEvents().register(this);

		// Coin courses get five buttons and others three. Slot 1 is hidden, and slots 3 and 4 get
		// no label here. ConfirmHintListener handles the choices and reads the checkbox on choice
		// 0.
		confirmHintDialog = new MenuDialog(this, course.usesCoins ? 5 : 3, false, false, new ConfirmHintListener());
		confirmHintDialog.setButton(0, Strings.USE_HINT);

		confirmHintDialog.setButton(2, Strings.CANCEL);
		confirmHintDialog.setButtonVisible(1, false);
		confirmHintDialog.setCheckbox(Strings.DONT_ASK_AGAIN);
		confirmHintDialog.setCancelable(true);
		confirmHintDialog.setImage("shop/video_ad.png");

		if (course.usesCoins)
		{
			// The type of packs screen follows the active course type: a map, a list, or otherwise
			// a difficulty screen filled with the levels of the active pack.
			if (LanguageSupport.usesMap(ai.type))
				packsScreen = new MapScreen(this, game, ai.id);
			else if (LanguageSupport.usesList(ai.type))
				packsScreen = new ListScreen(this, ai.id);
			else
			{
				ArrayList items = PackLevel.levelsOf(QuizPack.getPack(ai.id));
				DifficultyScreen screen = new DifficultyScreen(this, "DisplayNodes", this, ai);
				packsScreen = screen;
				screen.reloadPacks(items);
			}

			promoBanner = PromoBanner.create(this);

			// The hint, prompt and out-of-coins dialogs exist only when the active course type is
			// not 33; showErrorPrompt and onZeroBalance check whether they are there.
			if (ai.type != 33)
			{
				promptDialog = new PromptDialog(this, this);

				hintDialog = new MenuDialog(this, 4, true, false, new HintMenuListener());
				hintDialog.setCancelable(true);

				// Button 1 of the hint dialog reads pack options in pack mode and get coins
				// otherwise; in both cases HintMenuListener opens the out-of-coins dialog.
				int label = ai.packMode ? Strings.PACK_OPTIONS : Strings.GET_COINS;
				hintDialog.setButton(1, label);

				outOfCoinsDialog = new MenuDialog(this, 3, true, false, new CurrencyListener());
				outOfCoinsDialog.setHeader(Strings.OUT_OF_COINS);
				outOfCoinsDialog.setButton(0, Strings.LOAD_GAME);
				outOfCoinsDialog.setButton(1, getNewGameLabel());

				// The next game is prefetched only while the pack is not complete.
				if (course.usesCoins && ai.hasNextGame && pageList.isComplete() == false)
					engine.fetchNextGame(course.id, AppState.getCourse().id);
			}
		}

		// When the service is disconnected, the active course's view asks the account to sync,
		// passing -1 on Android and 5000 on any other platform.
		if (course.usesCoins && App.screens.getService().isConnected() == false && ai == course)
		{
			int coins = -1;

			if (PlatformHost.instance.getPlatformType() != PlatformType.ANDROID)
				coins = 5000;

			Account.getInstance().requestSync(coins);
		}
	}
	/**
	 * Hook that ConfirmHintListener runs with pendingAction once the player confirms a hint; it is
	 * empty here.
	 */
	protected void onHintUsed(int pageId) {}
	/**
	 * True while the stored game has started and is not completed. The puzzle argument is not
	 * read, so every puzzle gets the same answer. onListUpdated uses this to decide which valid
	 * saves to keep.
	 */
	public boolean isSkippableGame(PuzzleInfo puzzle) {
		return game != null && game.isGameStarted() && game.isGameCompleted() == false;
	}
	/**
	 * restoreGame calls this and passes null when a fresh game is wanted. An exception thrown here
	 * makes restoreGame fall back to restoreFailed(false).
	 */
	public abstract GameState createGame(BaseRecord record);

	/**
	 * Marks ids from the settings' first checksum set with false and from the second with true;
	 * attachToEngine calls it while the pack itself is still being fetched.
	 */
	protected void addDefaultPages(QuizPack pageList) {
		pageList.markIds(game.getSpecialChecksums(), false);
		pageList.markIds(game.getSpecialChecksums2(), true);
	}

	/**
	 * Undo sends the newest entry of the saved list and redo sends the oldest, each with its rank,
	 * to the engine's recordScore. Returns false only when the list is null or empty.
	 */
	private boolean tryUndoMove(boolean redo)
	{
		boolean rv = false;
		if (savedGames != null && savedGames.size() > 0)
		{
			PuzzleInfo info = null;

			if (redo == false)
				info = (PuzzleInfo) savedGames.get(savedGames.size() - 1);
			else
				info = (PuzzleInfo) savedGames.get(0);

			gameEngine.recordScore(course.id, info.title, null, info.id, info.rank, 0);
			rv = true;
		}

		return rv;
	}
	public GameSettings getGame() {
		return game;
	}
	public BaseRecord createSaveState() { return null; }
	/**
	 * Returns as soon as tryUndoMove has sent a saved game; with an empty saved list nothing is
	 * sent to the engine.
	 */
	protected void showUndoPrompt(boolean redo) {

		boolean handled = tryUndoMove(redo);

		if (handled)
			return;

		if (course.isSubCourse())
		{
			BaseGameView mainView = (BaseGameView) App.screens.getMainView();
		}

		if (savedGames != null && savedGames.size() > 0)
			throw null;
	}
	public void onUndo()
	{
		showUndoPrompt(false);
		// The view is repainted after the undo or redo has been handed to the engine.
		refreshView();
	}
	public void onRedo()
	{
		showUndoPrompt(true);
		refreshView();
	}

	/**
	 * Nothing is shown when getPacksScreen returns null, as it does for a view that was not built
	 * for a coin course.
	 */
	public void showPacksScreen(Screen screen)
	{
		TitledPage d = getPacksScreen(screen);

		if (d != null)
			App.screens.showScreen(d);
	}
	public TitledPage getPacksScreen(Screen prevWidget)
	{
		// packsScreen is shared, and its previous screen is overwritten on each call. It stays
		// null unless attachToEngine built it for a coin course, and then null is returned.
		if (packsScreen != null)
			packsScreen.setPrevious(prevWidget);

		return packsScreen;
	}
	/**
	 * Example: under a type-33 main course whose active course id is "fr", a puzzle titled "de" is
	 * foreign and one titled "fr" is not. Under any other main course type, no puzzle is foreign.
	 */
	public boolean isForeignGame(CourseInfo ai, PuzzleInfo puzzle) {
		return AppState.getMainCourse().type == 33 && puzzle.title.equals(ai.id) == false;
	}
	@Override
	public void onPuzzleLoaded(PuzzleInfo puzzle)
	{
		// Games from another pack under a type-33 main course are handed to the main view, which loads them.
		if (isForeignGame(AppState.getCourse(), puzzle) && App.screens.getMainView() != this)
			((BaseGameView) App.screens.getMainView()).onPuzzleLoaded(puzzle);
		else
			recoverSavedGame(puzzle);
	}
	@Override
	public void onEvent(String category, String action, String label, long value, int testDevice, String commandId)
	{
	}
	@Override
	public void onTouch(TouchEvent req)
	{
		// Any open menu closes before the touch is handled, and the header gets the same event
		// after the view has handled it.
		closeMenu();

		super.onTouch(req);

		if (shopScreen != null)
			shopScreen.onTouch(req);
	}
	@Override
	protected boolean canBack() {
		// Back navigation is refused after the menu is closed; forward navigation is refused as
		// well.
		closeMenu();
		return false; }
	@Override
	protected boolean canForward() {
		return false;
	}
	public void onBeforeSave() {}
	public void onRestored(boolean restored) {}
	public void onAfterInit() {}

	/**
	 * Marks the page solved in the given pack, then reloads the second checksum set when autoSync
	 * is true and the first set otherwise.
	 */
	public void applyGameResult(int pageId, boolean autoSync, String packId)
	{
		QuizPack list = QuizPack.getPack(packId);
		list.solve(pageId, autoSync);

		updateHintState(autoSync);
	}

	/**
	 * Only a type-29 active course can ask for a restore. The cookie flag is compared with whether
	 * the stored pack id is positive. Pack id 3 with flag false returns true. Pack id 0 with flag
	 * false calls updateUndoState and returns false. A positive pack id with flag true also
	 * returns false. The record is not read.
	 */
	public boolean shouldRestore(BaseRecord rec)
	{
		if (AppState.getCourse().type != 29)
			return false;

		int cookieIndex = game.getCurrentPackId(getGameKey());
		boolean keepFirst = cookieIndex > 0;

		if (game.getCookieFlag(getGameKey()) != keepFirst)
			return true;

		if (keepFirst == false)
		{
			updateUndoState();
			return false;
		}

		return false;
	}

	public void restoreGame(BaseRecord rec)
	{
		try
		{
			// createGame builds the game first; after that the header state is cleared and the
			// pending timer is cancelled.
			createGame(rec);
			setSaveState(null);
			resetTimer(true);
		}
		catch (Exception e)
		{
			// Any failure is logged, and the view falls back to a cleared header and a repaint.
			// restoreFailed(false) does not call restoreGame again, so this cannot recurse.
			System.out.println("restoreGame: Exception restoring the game: " + e.getLocalizedMessage());
			e.printStackTrace();
			restoreFailed(false);
		}
	}
	protected void restoreFailed(boolean tryLoadLast)
	{
		// Cached resources are dropped first, before either path runs.
		ResourceCache.clear();

		// Without a current game the latest other save is resumed, else a fresh game is started.
		if (tryLoadLast)
		{
			// A failed restoreGame(null) ends in restoreFailed(false), so the tryLoadLast path
			// cannot loop.
			PuzzleInfo item = findLatestSave(null);

			if (item != null)
				gameEngine.recordScore(course.id, item.title, null, item.id, 0, 0);
			else
				restoreGame(null);
		}
		else
		{
			setSaveState(null);
			resetTimer(false);
			refreshView();
		}
	}
	/**
	 * onRestored(true) runs even when restoreGame failed, because restoreGame catches its own
	 * exceptions.
	 */
	private void restoreAndRefresh(BaseRecord rec)
	{
		restoreGame(rec);
		onRestored(true);
	}

	/**
	 * Passing false does nothing; passing true cancels the shared pending timer.
	 */
	public void resetTimer(boolean restoreTimers)
	{
		if (restoreTimers)
			cancelPendingTimer();
	}

	/** Cancels the pending timer. */
	public void cancelPendingTimer()
	{
		// pendingTimer is static, so this cancels a timer that any view set; cancelTimer does the
		// same.
		if (pendingTimer != null)
		{
			pendingTimer.cancel();
			pendingTimer = null;
		}
	}

	@Override
	public void onShow(Screen prevWidget)
	{
		// Each showing runs refreshScreen(true, false), so saveOnExit decides between restoring
		// and resuming every time the view appears, and the view may send the screens home.
		super.onShow(prevWidget);
		// The header's back button returns to the screen the view leads back to (the start screen).
		if (shopScreen != null)
			shopScreen.setPreviousScreen(previous);
		refreshScreen(true, false);
	}
	public void onStart() {}

	/** The header bar (ShopScreen) runs along the top of the view, over its content. */
	@Override
	public void layout(int w, int h)
	{
		super.layout(w, h);

		if (shopScreen != null)
			shopScreen.setSize(w, PlatformHost.instance.getMetrics().getItemHeight());
	}
	@Override
	public void onMove(int x, int y)
	{
		super.onMove(x, y);

		// The header moves with the view, so its top-left corner stays at the view's origin.
		if (shopScreen != null)
			shopScreen.setPosition(x, y);
	}
	@Override
	public void paint(app.graphics.Graphics g)
	{
		// The content is painted first, so the header drawn afterwards lies on top. The header's
		// graphics are clipped to its bounds and disposed after use.
		super.paint(g);

		if (shopScreen != null)
		{
			// The header draws its panels over the whole surface it is given.
			app.graphics.Graphics header = g.create(shopScreen.left, shopScreen.top, shopScreen.width, shopScreen.height);
			shopScreen.paint(header);
			header.dispose();
		}
	}
	@Override
	public void onLayout()
	{
		super.onLayout();

		canContinue = game.isContinueAllowed();

		// The header lock follows the continue flag that was just read.
		if (shopScreen != null)
			shopScreen.setLocked(canContinue == false);

		confirmHints = game.isDoNotConfirmHintUse() == false;
		font = game.getSelectedFont();

		if (shopScreen != null)
			shopScreen.setFont(font);

		if (scoreTracker != null)
		{
			// addZeroListener runs on every layout pass; onDestroy removes the listener.
			scoreTracker.addZeroListener(this);
		}

		// The daily timer and the login bonus run only for coin courses shown with a header and
		// outside test mode. The bonus dialog is offered only to players who are not logged in,
		// and showBonusDialog's time check still applies.
		if (course.usesCoins && shopScreen != null && !TestMode.enabled)
		{
			startDailyTimer();

			if (! AppState.loggedIn )
				showBonusDialog();
		}

		// A pending triple-coins offer is cleared by TimerResetListener after 2000 ms.
		if (tripleOffered)
			PlatformHost.instance.schedule(new TimerResetListener(), 2000, false);

		cancelPendingTimer();

		if (promoBanner != null)
			promoBanner.update(this, null);

		// Logged-in players have the store banner hidden.
		if (AppState.loggedIn)
			PlatformHost.instance.getStore().setBannerVisible(false);
	}
	/**
	 * onMessage, onRefresh and onDone call the listeners in registration order.
	 */
	public void addListener(EventListener listener)
	{
		listeners.add(listener);
	}
	/**
	 * A negative stored pack id leaves the game source unchanged; a positive one sets it to true
	 * and 0 sets it to false.
	 */
	public void updateUndoState()
	{
		int cookieIndex = game.getCurrentPackId(getGameKey());

		if (cookieIndex >= 0)
			game.setGameSource(getGameKey(), cookieIndex > 0);
	}
	/**
	 * Games ranked 2000000 or more keep their valid flag; the others get it from isSavedGameValid.
	 * The whole list is then handed to the engine's storeItems.
	 */
	public void markSavedGames(String playerName, ArrayList items)
	{
		for (PuzzleInfo s : (ArrayList<PuzzleInfo>) items)
		{
			if ( s.rank < 2000000)
				s.valid = isSavedGameValid(s);
		}

		gameEngine.storeItems(course.id, items);
	}
	/** Reloads the special checksums for the hint state. */
	private void updateHintState(boolean started)
	{
		// started picks the second checksum set. That set is used after a pack is solved with
		// autoSync, and by markHintPacks.
		if (started)
			game.loadSpecialChecksums2();
		else
			game.loadSpecialChecksums();
	}
	/**
	 * First refreshes the valid flags with markSavedGames. It then walks the saved list
	 * newest-first and collects the active course's games that have pieces but fail
	 * isSavedGameValid, calling the resolved view's createSaveState for each. Of those, it returns
	 * the one with the greatest lastUpdated: for example, between 100 and 250 it picks 250. Null
	 * comes back when resolveView yields null or no game qualifies.
	 */
	private PuzzleInfo findLatestSave(BaseRecord rec)
	{
		CourseInfo ai = AppState.getCourse();
		BaseGameView widget = resolveView(ai.id);
		PuzzleInfo latestItem = null;

		if (widget == null)
			return null;

		ResourceCache.clear();

		if (savedGames != null)
		{
			markSavedGames(course.id, savedGames);
			ArrayList invalidSavedGames = new ArrayList();

			for (int i = savedGames.size() - 1; i >= 0; i--)
			{
				PuzzleInfo si = (PuzzleInfo) savedGames.get(i);

				if (ai.id.equals(si.title) && si.pieces != null && isSavedGameValid(si) == false)
				{
					widget.createSaveState();
					invalidSavedGames.add(si);
				}
			}

			for (PuzzleInfo si : (ArrayList<PuzzleInfo>) invalidSavedGames)
			{
				if (latestItem == null || latestItem.lastUpdated < si.lastUpdated)
					latestItem = si;
			}
		}

		return latestItem;
	}
	@Override
	public void onHintPrompt()
	{
		// hintDialog is null when the active course type is 33 or the course does not use coins.
		App.screens.showDialog(hintDialog);
	}
	public void onHintRequest() {}
	/**
	 * Tries these in order: a rewarded ad, given the reason; a sign-in confirmation when the store
	 * is not signed in; then a no-connection message when offline. When signed in and online with
	 * no ad ready, nothing is shown.
	 */
	public void showHintPrompt(String reason)
	{
		if (PlatformHost.instance.getStore().isRewardedAdReady())
		{
			PlatformHost.instance.getStore().showRewardedAd(this, reason);
		}
		else if (PlatformHost.instance.getStore().isSignedIn() == false)
		{
			App.screens.showConfirm(Strings.SIGN_IN_REQUIRED, new MenuDialog.Listener()
			{
				@Override
				public void onButton(int tag)
				{
					// Any button of the confirmation starts sign-in; the tag is not read.
					PlatformHost.instance.getStore().signIn();
				}
			});

		}
		else if (PlatformHost.instance.isOnline() == false)
			App.screens.showMessage(Strings.NO_CONNECTION);
	}
	private void showErrorPrompt(String reason, boolean makeActive)
	{
		// attachToEngine makes the hint and prompt dialogs only when the current course type is not 33.
		if (hintDialog == null)
		{
			App.screens.showMessage(Strings.NOT_ENOUGH_COINS);
			return;
		}

		CourseInfo ai = AppState.getCourse();
		String message = null;

		// Pack mode shows the pack-locked text. Otherwise the reason follows on a new line, for
		// example the price line that hasEnoughCoins builds.
		if (ai.packMode)
			message = PlatformHost.instance.getString(Strings.PACK_HINT_LOCKED);
		else
			message = PlatformHost.instance.getString(Strings.NOT_ENOUGH_COINS) + ".\n" + reason;

		hintDialog.setMessage(message);
		hintDialog.setButtonText(0, getBuyCoinsLabel());
		hintDialog.setButtonText(2, getEarnCoinsLabel());

		// The earn button appears when an ad is ready or the store is not signed in, the two cases
		// in which showHintPrompt offers more than a message.
		hintDialog.setButtonVisible(2, PlatformHost.instance.getStore().isRewardedAdReady() || PlatformHost.instance.getStore().isSignedIn() == false);

		hintDialog.setButtonVisible(3, AppState.loggedIn);

		if (AppState.loggedIn)
			hintDialog.setButtonText(3, getSupporterLabel());

		// The prompt dialog is preferred when it is available, and the hint dialog is the
		// fallback. promptDialog is not null here, because it is created in the same branch as
		// hintDialog.
		if (promptDialog.isAvailable())
			promptDialog.show(PlatformHost.instance.getString(Strings.NOT_ENOUGH_COINS), this, false, makeActive);
		else
			App.screens.showDialog(hintDialog);
	}
	/**
	 * Only coin courses can fail this check. Example: balance 10, price 30, hint cost 30. The
	 * shortfall of 20 is within the hint cost, so with allowAd set and an ad ready it returns true
	 * without spending. Otherwise the not-enough-coins prompt shows the price label with 30, and
	 * false comes back.
	 */
	public boolean hasEnoughCoins(int price, boolean allowAd, boolean makeActive)
	{
		if (course.usesCoins && scoreTracker.getBalance() < price)
		{
			closeMenu();

			if (allowAd && PlatformHost.instance.getStore().isRewardedAdReady() && price - scoreTracker.getBalance() <= getHintCost())
				return true;

			showErrorPrompt(PlatformHost.instance.getString(Strings.PRICE) + ": " + Integer.toString(price), makeActive);
			return false;
		}

		return true;
	}
	private void startDailyTimer()
	{
		// While dailyBonusTime is 0 it is read from the settings. A time still in the future means
		// no timer is created; otherwise a new DailyAdTimer starts, while an existing one just
		// resumes.
		if (dailyTimer == null)
		{
			if (dailyBonusTime == 0)
				dailyBonusTime = game.getExId();

			long time = System.currentTimeMillis();

			if (dailyBonusTime > 0 && time < dailyBonusTime)
				return;
			else
			{
				dailyTimer = new DailyAdTimer();
				dailyTimer.startTimer();
			}
		}
		else
			dailyTimer.startTimer();
	}
	public void cancelTimer()
	{
		if (pendingTimer != null)
		{
			pendingTimer.cancel();
			pendingTimer = null;
		}
	}
	public BaseGameView resolveView(String name)
	{
		// Under a type-33 main course the other views hand over to the main view, which resolves.
		if (AppState.getMainCourse().type == 33 && App.screens.getMainView() != this)
			return ((BaseGameView) App.screens.getMainView()).resolveView(name);

		return this;
	}
	@Override
	public void onDestroy()
	{
		// Timers are stopped and the zero-balance listener is dropped after the base teardown. The
		// daily timer keeps the time it has waited when cancelled.
		super.onDestroy();
		cancelTimer();

		if (dailyTimer != null)
			dailyTimer.cancelTimer();

		if (scoreTracker != null)
			scoreTracker.removeZeroListener(this);
	}
	/**
	 * Decides which game the view resumes. Suppose there is a stored game, shouldRestore asks for
	 * a restore, resuming is allowed, prompts are not suppressed and the cookie flag is false.
	 * Then the newest invalid save from findLatestSave is loaded through the engine, and the call
	 * ends there. Otherwise the stored game is restored when disposal is off and the cookie flag
	 * matches whether the pack id is positive. In every other case restoreFailed runs.
	 */
	protected void saveOnExit(boolean dispose, boolean ignoreFrozen)
	{
		game.createStatsModel();

		int gameId = game.getGameIdFor(getGameKey());

		closeMenu();
		game.createModel(false);

		if (gameId != 0 && ignoreFrozen == false && shouldRestore(null) && TestMode.enabled == false)
		{
			closeMenu();

			if (AppState.noResume == false && suppressPrompts == false && game.getCookieFlag(getGameKey()) == false)
			{
				PuzzleInfo item = findLatestSave(null);
				if (item != null)
				{
					if (gameId != 0)
						restoreAndRefresh(null);

					gameEngine.recordScore(course.id, item.title, null, item.id, 0, 0);
					return;
				}

				// With no save to resume, the code carries on as if disposal were asked, which
				// skips the plain restore below.
				dispose = true;
			}
		}

		boolean undoable = game.getCurrentPackId(getGameKey()) > 0;

		if (dispose == false && gameId != 0 && undoable == game.getCookieFlag(getGameKey()))
		{
			restoreGame(null);
		}
		else
		{
			if (gameId != 0)
				restoreAndRefresh(null);

			// gameId 0 means there is no stored game, so restoreFailed tries the latest save. With
			// a stored game it only clears the header and repaints.
			restoreFailed(gameId == 0);
		}
	}

	/** Attempts to return to the main content screen. */
	public void refreshScreen(boolean dispose, boolean ignoreFrozen)
	{
		// saveOnExit runs first; the home screen is shown only when this view is the current
		// screen.
		saveOnExit(dispose, ignoreFrozen);

		if (App.screens.getCurrentScreen() == this)
			App.screens.goHome();
	}
	public void setSaveState(GameState record)
	{
		// Only the header keeps the game state; null clears it, as the restore paths do.
		if (shopScreen != null)
			shopScreen.setGameState(record);
	}
	public void resumeFromCell(PackEntry pi, Component current)
	{
		// A pack that is not on the device is downloaded first; its games show once it has arrived.
		// A locked one is paid for with its coins, as a locked level is: not fetched without them,
		// spent once it has arrived.
		boolean locked = pi != null && pi.isLocked(0);
		// A locked pack needs enough coins for its cost before any download starts, and the ad
		// allowance does not count here.
		if (locked && hasEnoughCoins(pi.getCost(), false, false) == false)
			return;
		// When a download is needed, the callback spends the coins for a locked pack and calls
		// resumeFromCell again. hasPack has marked the pack downloaded by then, so the second pass
		// goes on.
		if (pi != null && hasPack(pi, () -> {
			if (locked)
				Wallet.getInstance().spend(pi.getCost(), true, pi.getPackCode(), null, false);
			resumeFromCell(pi, current);
		}) == false)
			return;

		// Makes sure listView and loadGamePanel exist before they are used below.
		getListScreen();

		loadGamePanel.setShowAll(false);
		listView.setPrevious((Screen) current);

		// A pack entry is sent to the engine as a preference; without one, the engine logs in
		// instead.
		if (pi != null)
			gameEngine.addPreference(course.id, pi.getPackCode(), null, pi.getPackId());
		else
			gameEngine.login(course.id, null, false, false);
	}
	/**
	 * Whether the pack is on the device, shipped or downloaded. When it is not, the engine downloads
	 * it and then runs open; a failed download shows that the pack could not be loaded.
	 */
	public boolean hasPack(final PackEntry pack, final Runnable open)
	{
		// A bundled or already downloaded pack returns true at once. Otherwise false is returned
		// now, and open runs later from the download callback.
		if (pack.isBundled() || pack.isDownloaded())
			return true;

		gameEngine.requestDownload(course.id, pack.getPackCode(), null, pack.getPackId(), new ResultCallback()
		{
			@Override
			public void onText(String message)
			{
				App.screens.showMessage(Strings.PACK_LOAD_FAILED);
			}

			/** The percentage done; 100 comes once the pack is unzipped in its folder. */
			@Override
			public void onCode(int percent)
			{
				// Only the final progress value marks the pack downloaded and runs open; lower
				// values are ignored.
				if (percent == 100)
				{
					pack.setDownloaded(true);
					open.run();
				}
			}
		});

		return false;
	}
	public TitledPage getListScreen()
	{
		// The page is built once, and a sub-course view shares the main view's panel. Parent and
		// store are set again on every call.
		if (listView == null)
		{
			listView = new LoadGamePage(this);

			BaseGameView widget = course.isSubCourse() ? (BaseGameView) App.screens.getMainView() : this;

			loadGamePanel = LoadGamePanel.getInstance(listView, gameEngine, widget);

			listView.setContent(loadGamePanel);
		}

		loadGamePanel.setParent(listView);
		loadGamePanel.setStore(gameEngine, this, listView);

		return listView;
	}
	public void showBoard(boolean includeAll, PackEntry page, Component current)
	{
		// History is cleared before the load-game page is shown, after the valid flags of the
		// saved games have been refreshed.
		getListScreen();

		loadGamePanel.setShowAll(includeAll);
		listView.setPrevious((Screen) current);

		markSavedGames(course.id, savedGames);
		loadGamePanel.prepareLoad(savedGames, null);

		App.screens.clearHistory();
		App.screens.showScreen(listView);
	}
	@Override
	public void onItemsPage(ArrayList items, int pageId)
	{
		// Null items mean the pack request failed: the page is marked not loaded and the panel's
		// packs are cleared.
		if (items == null)
		{
			App.screens.showMessage(Strings.PACK_LOAD_FAILED);
			pageList.getPage(pageId).setLoaded(false);
			getListScreen();
			loadGamePanel.setPacks(null, null);
		}
		else
		{
			getListScreen();
			// Page 0 is the archive (GameEngine.requestArchive); any other page is a pack's games.
			if (pageId == 0)
				loadGamePanel.prepareArchive(items, null);
			else
				loadGamePanel.setPacks(items, null);
			App.screens.showScreen(listView);
		}
	}
	@Override
	public void onItems(ArrayList items)
	{
		// Relies on loadGamePanel and listView having been built by an earlier getListScreen call.
		loadGamePanel.prepareLoad(items, null);
		App.screens.showScreen(listView);
	}
	/**
	 * Rebuilds the shared static list and map from the engine's list. A valid game is dropped
	 * unless the stored game is in progress, and invalid games are always kept. Example: with no
	 * game in progress, saves 5 (valid) and 8 (invalid) leave only 8.
	 */
	@Override
	public void onListUpdated(ArrayList items)
	{
		savedGameMap.clear();
		savedGames.clear();

		for (PuzzleInfo puzzle : (ArrayList<PuzzleInfo>) items)
		{
			if (isSavedGameValid(puzzle) && isSkippableGame(puzzle) == false)
				continue;

			savedGameMap.put(puzzle.id, puzzle);
			savedGames.add(puzzle);
		}
	}
	@Override
	public void onPurchase(String sku, int state, String token, String orderId, long time)
	{
		// A state of 3 or above sets the first supporter flag; only state 7 sets the second.
		game.updateSupporterState(state >= 3, state == 7);
	}
	@Override
	public void onGroupLoaded(String packId, ArrayList items)
	{
		// The loaded items replace the pack's items and are then updated for the UI language.
		QuizPack pack = QuizPack.getPack(packId);
		pack.setItems(items);
		pack.update(AppState.uiLanguage);
	}
	@Override
	public void onMessage(Message event)
	{
		for (EventListener l : (ArrayList<EventListener>) listeners)
			l.onEvent(event);
	}
	@Override
	public void onRefresh()
	{
		// onRefresh resumes each listener and onDone pauses each one.
		for (EventListener l : (ArrayList<EventListener>) listeners)
			l.onResume();
	}
	@Override
	public void onDone()
	{
		for (EventListener l : (ArrayList<EventListener>) listeners)
			l.onPause();
	}
	@Override
	public void onDataLoaded(String key, HashMap values) {}
	@Override
	public void onArrayLoaded(String key, PackArchive[] values) {}
	public void refreshSavedLists(ArrayList savedGames, ArrayList playedGames, boolean changed)
	{
		// The packs are refreshed only when changed is false. Saved ids are then marked solved and
		// played ids unsolved.
		if (changed == false)
			QuizPack.refreshAll();

		markHintPacks(savedGames, true);
		markHintPacks(playedGames, false);
	}
	public GameState loadGame() {
		return null;
	}
	/** The history of the game being played: its state. */
	public GameState getHistory() {
		// Since loadGame returns null here, the history is null unless loadGame is overridden.
		return loadGame();
	}
	/** The record of this view's stored game. */
	public BaseRecord loadState() {
		return game.createStatsModel();
	}
	/** The record that the next load fills; null clears it. */
	public void setRecord(BaseRecord record) {
		saveRecord = record;
	}
	/** Whether this view plays the games of the given pack; a type-33 main view plays every pack. */
	public boolean containsGame(String packId) {
		// Example: a view of course "fr" plays only "fr" packs unless the main course type is 33.
		return AppState.getMainCourse().type == 33 || course.id.equals(packId);
	}
	/** The text under the title: the current game, named as the load-game page names a game; the course id without one. */
	public String getSubtitle() {
		int gameId = game.getGameIdFor(getGameKey());
		// Example: stored id 12 gives the game string, a space and 12; a stored id of 0 gives the
		// course id.
		return gameId > 0 ? PlatformHost.instance.getString(Strings.STR_GAME) + " " + gameId : course.id;
	}
	public graphics.Color getBackgroundColor() {
		return getBackground();
	}
	@Override
	public void onSync(ArrayList pages, String packId) {}
	protected int getNewGameLabel()
	{
		CourseInfo ai = AppState.getCourse();

		// A coin course whose active course has a next game gets the play-next-level label; all
		// others get the restart label.
		return course.usesCoins && ai.hasNextGame ? Strings.PLAY_NEXT_LEVEL : Strings.RESTART_GAME;
	}
	public int getHintCost()
	{
		int basePrice = course.hintPrice;
		int multiplier = 3;
		int divisor = 2;
		// Example: a hint price of 20 gives 20 * 3 / 2 = 30 before scaling; integer division turns
		// a price of 15 into 22.
		return TierRules.scaleCount(basePrice * multiplier / divisor, 105);
	}
	public int[] reorderTiles(ArrayList pages, int[] source)
	{
		// Returns the source order unchanged; the pages are not read.
		return source;
	}
	public void showCoinPurchase(Screen view)
	{
		// Offline, a message is shown. Online, a disconnected engine triggers a sync. The offer is
		// shown only when no sync is running, so nothing appears during a sync.
		if (PlatformHost.instance.isOnline() == false)
		{
			App.screens.showMessage(Strings.NO_CONNECTION);
		}
		else
		{
			if (getEngine().isConnected() == false)
				Account.getInstance().requestSync(-1);

			if (Account.getInstance().isSyncing() == false)
			{
				if (PlatformHost.instance.getStore().showOffer(this, "InsufficientCurrency", 2) == false)
					App.screens.showMessage(Strings.OFFER_UNAVAILABLE);
			}
		}
	}
	@Override
	public void onZeroBalance()
	{
		// Only coin views that have a prompt dialog prompt on a zero balance, and only while the
		// screens are not busy.
		if (promptDialog != null && promptDialog.isAvailable() && App.screens.isBusy() == false)
			promptDialog.show(PlatformHost.instance.getString(Strings.BALANCE_PROMPT), null, true, false);
	}
	public PromptDialog getPromptDialog() {
		return promptDialog;
	}
	public boolean isSavedGameValid(PuzzleInfo puzzle)
	{
		// Ids of 2000000 or more are never valid. Otherwise the id stored under the puzzle's pack
		// key must match: with 42 stored, puzzle 42 is valid and puzzle 41 is not.
		if (puzzle.id >= 2000000)
			return false;
		else
		{
			String settingsName = GameSettings.getGameKeyPrefix(course, puzzle.title);
			return game.getGameIdFor(settingsName) == puzzle.id;
		}
	}
	public void showOutOfCoinsDialog()
	{
		// Button 1 shows when the active course allows a new game, and button 2 when a rewarded ad
		// is ready.
		outOfCoinsDialog.setButtonText(2, getEarnCoinsLabel());
		CourseInfo ai = AppState.getCourse();

		if (ai.allowsNewGame)
			outOfCoinsDialog.setButtonVisible(1, true);
		else
			outOfCoinsDialog.setButtonVisible(1, false);

		outOfCoinsDialog.setButtonVisible(2, PlatformHost.instance.getStore().isRewardedAdReady());
		App.screens.showDialog(outOfCoinsDialog);
	}
	/** Loads a saved game, recreating it when it cannot be loaded and deleting it when that fails too. */
	public void recoverSavedGame(PuzzleInfo puzzle)
	{
		// Makes up to three load attempts. After a failure the engine recreates the puzzle; if the
		// recreated puzzle has no hints, isCorrupt allows only one more attempt.
		boolean isCorrupt = false;

		for (int i = 0; i < 3; i++)
		{
			boolean loaded = false;
			PayloadChunk[] chunks = null;
			BaseGameView view = null;
			BaseRecord record = null;

			try
			{
				// A puzzle without pieces is never loaded and goes straight to recreation.
				if (puzzle.pieces != null)
				{
					BaseGameView widget = resolveView(puzzle.title);
					if ( widget != null)
					{
						record = widget.createSaveState();
						view = widget;
						chunks = puzzle.hints;
						loaded = true;
					}
				}

			}
			catch (Error er)
			{
				er.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// The record is filled from the game and its saved state (chunks, null for a game not
			// yet played) and restored; the restored game is then the current one.
			if (loaded)
			{
				try
				{
					record.read(puzzle.pieces, chunks);
					view.restoreAndRefresh(record);
					view.game.setCurrentGame(GameSettings.getGameKeyPrefix(view.course, puzzle.title), puzzle.id, puzzle.rank);
					view.updateUndoState();
					return;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (isCorrupt)
				break;

			// try again and recover the game if anything is wrong with it
			System.out.println("BaseGameView.loadSavedGame: Attempting to recover game: " + puzzle.id);
			ArrayList items = new ArrayList();
			items.add(puzzle);

			// The recreated puzzle replaces the local one for the next attempt and for the
			// deletion below.
			puzzle = gameEngine.createPuzzle(course.id, null, items, false, true);
			isCorrupt = puzzle.hints == null;
		}

		App.screens.showText(PlatformHost.instance.getString(Strings.GAME_RECOVERY_FAILED));

		// A ranked game's pack is set as the engine preference before the game is deleted.
		if (puzzle.rank > 0)
			getEngine().setPreference(course.id, puzzle.title);

		System.out.printf("BaseGameView.loadSavedGame: Cannot recover game %d, so deleting it completely\n", puzzle.id);
		ArrayList items = new ArrayList();
		items.add(puzzle);

		gameEngine.createPuzzle(course.id, null, items, false, false);

		// "unmark" the deleted game as saved
		removeSavedGames(items);
	}
	/** Adds menu items to the side panel. */
	@Override
	public void addMenuItems(ArrayList menuLabels, ArrayList menuIcons, ArrayList menuListeners)
	{
		// Base items come first. The new-game item goes to the end for a sub-course and to the
		// front otherwise, and the next-game item goes in front of it. Example for a main coin
		// course: next game, new game, the base items, then load game.
		super.addMenuItems(menuLabels, menuIcons, menuListeners);

		CourseInfo ai = AppState.getCourse();

		if (ai.allowsNewGame)
		{
			if (course.isSubCourse())
			{
				menuLabels.add(getNewGameLabel());
				menuIcons.add("game/new_game.png");
				menuListeners.add(new ResumeListener());
			}
			else
			{
				menuLabels.add(0, getNewGameLabel());
				menuIcons.add(0, "game/new_game.png");
				menuListeners.add(0, new ResumeListener());
			}

			if (ai.allowsNewGame && course.usesCoins && ai.hasNextGame)
			{
				menuLabels.add(0, Strings.NEXT_GAME);
				menuIcons.add(0, "game/next_game.png");
				menuListeners.add(0, new NextGameListener());
			}
		}

		// Course type 1 gets no load-game item.
		if (course.type != 1)
		{
			menuLabels.add(Strings.LOAD_GAME);
			menuIcons.add("game/load_game.png");
			menuListeners.add(new LoadGameListener());
		}
	}

	/** Gets the high scores panel for the given screen. */
	public TitledPage getHighScores(Screen prevWidget, int selection)
	{
		// Built once; later calls only change its previous screen and selection.
		if (highScoresView != null)
		{
			highScoresView.setPrevious(prevWidget);
			((ScoresView) highScoresView.getContent()).setSelection(selection);
		}
		else
		{
			highScoresView = new TitledPage("HighScores", prevWidget);
			highScoresView.setTitle(Strings.HIGH_SCORES);
			ScoresView view = new ScoresView(highScoresView, selection);
			highScoresView.setContent(view);
		}

		return highScoresView;
	}
	/** Shows the main menu dialog; the supporter button is offered when purchases are enabled. */
	public void openMenu()
	{
		// Slot 5 is labelled each time the menu opens while purchases are enabled.
		if (AppState.purchasesEnabled)
			mainMenu.setButton(5, Strings.SUPPORTER);

		App.screens.showDialog(mainMenu);
	}
	/** Returns the self widget. */
	public BaseGameView getSelf() {
		return this;
	}
	public GameService getEngine() {
		return gameEngine;
	}
	public void onPlayAgain()
	{
		// Jumps to the first unsolved cell of the main course's hint pack; when there is no such
		// cell, the packs screen is shown.
		if (showHintCell(QuizPack.getPack(AppState.getMainCourse().id)) == false)
			showPacksScreen(this);
	}
	public void showBonusDialog()
	{
		// bonusTime is read from the settings while it is 0. The dialog shows when bonusTime is
		// still 0, is not positive, or has passed. The dialog is built once and kept static, so
		// its coin amount comes from the first view that builds it.
		if (bonusTime == 0)
		{
			bonusTime = game.getEcId();
		}

		boolean show = bonusTime == 0;
		long time = System.currentTimeMillis();

		if (show || bonusTime <= 0 || time >= bonusTime)
		{
			if (bonusDialog == null)
			{
				bonusDialog = new MenuDialog(this, 1, false, false, new BonusListener());

				String format = PlatformHost.instance.getString(Strings.BONUS_MESSAGE) + "\n" + PlatformHost.instance.getString(Strings.BONUS_DETAIL);
				String message = String.format(format, course.bonusCoins);

				bonusDialog.setMessage(message);

				bonusDialog.setButton(0, Strings.OK);
			}

			App.screens.showDialog(bonusDialog);
		}
	}
	/**
	 * Scans the entries in order and returns the first enabled, unrestricted one whose pack code
	 * is "QZ", or whose country and region match the player's. With skipCompleted, the entry's
	 * layout must also equal the size class: 1 on a large tablet, 0 otherwise. Returns null when
	 * the country is unknown or nothing matches.
	 */
	protected PackEntry findHintCell(QuizPack pageList, boolean skipCompleted)
	{
		PackEntry rv = null;

		boolean ucItem = pageList == QuizPack.getPack("UC");

		String countryName = CountryUtils.getCountry(AppState.uiLanguage, ucItem == false || course.isSubCourse() == false);

		if (countryName == null)
			return rv;

		String regionName = CountryUtils.getRegion(
				course.type, countryName, AppState.countryCode);

		int sizeClass = PlatformHost.instance.getMetrics().sizeClass == DisplayMetrics.DisplaySize.LARGE_TABLET ? 1 : 0;

		for (PackEntry pi : (ArrayList<PackEntry>) pageList.getItems())
		{
			if (pi.isEnabled())
			{
				if (pi.isRestricted(AppState.uiLanguage, AppState.countryName, -1, 0) == false)
				{
					if (pi.getPackCode().equals("QZ"))
						return pi;

					if (countryName.equals(pi.getCountry()) && pi.getRegion().equals(regionName))
					{
						if (skipCompleted == false)
							return pi;
						else if (pi.getLayout() == sizeClass)
							return pi;
					}
				}
			}
		}

		return null;
	}
	private boolean showHintCell(QuizPack pageList)
	{
		// An offset of -2 starts the search at cell 0.
		return showFirstEmptyCell(findHintCell(pageList, false), -2);
	}
	/**
	 * An offset of -1 or more starts the search after that cell: offset 2 starts at cell 3 and -1
	 * at cell 0, and lower offsets also start at 0. Returns true once the first unsolved cell's
	 * game has been sent to the engine.
	 */
	private boolean showFirstEmptyCell(PackEntry pi, int offset)
	{
		boolean rv = false;

		if (pi != null)
		{
			int cellCount = pi.getCellCount();

			int start = 0;

			if (offset >= -1)
				start = offset + 1;

			for (int i = start; i < cellCount; i++)
			{
				if (pi.isCellSolved(i) == false)
				{
					// The engine is sent the cell's game, as isCellSolved reads it, in the entry's
					// pack.
					gameEngine.recordScore(course.id, pi.getPackCode(), null, pi.getIds()[i], pi.getPackId(), 0);
					rv = true;
					break;
				}

			}
		}

		return rv;
	}
	/**
	 * Each game goes through putSavedGame, which keeps the list in id order.
	 */
	public static void putSavedGames(ArrayList games)
	{
		if (savedGames != null)
		{
			for (Object temp : games)
			{
				PuzzleInfo puzzle = (PuzzleInfo) temp;
				putSavedGame(puzzle);
			}
		}
	}

	/**
	 * Ids not in the list are skipped; games that are found leave both the list and the map.
	 */
	public static void removeSavedGames(ArrayList games)
	{
		if (savedGames != null)
		{
			for (Object temp : games)
			{
				PuzzleInfo puzzle = (PuzzleInfo) temp;
				int index = findSavedGameIndex(puzzle.id, false);

				if (index >= 0)
				{
					savedGames.remove(index);
					savedGameMap.remove(puzzle.id);
				}
			}
		}
	}
	/**
	 * Assumes savedGames ascends by id. Examples with ids [3, 7, 9]: putting 7 replaces the
	 * existing 7. Putting 8 meets 9 at index 2, gets index 1 and goes in at index 2. Putting 1
	 * meets 3 at index 0, gets -2 and goes to the front. Putting 10 finds no larger id, gets -1
	 * and is appended.
	 */
	protected static void putSavedGame(PuzzleInfo game)
	{
		savedGameMap.put(game.id, game);
		int index = findSavedGameIndex(game.id, true);

		if (index >= 0)
		{
			int itemId = ((PuzzleInfo) savedGames.get(index)).id;

			if (game.id == itemId)
				savedGames.set(index, game);
			else
			{
				// Both branches place the game right after the entry that was found.
				if (index + 1 < savedGames.size())
					savedGames.add(index + 1, game);
				else
					savedGames.add(game);
			}
		}
		else if (index == -1)
		{
			savedGames.add(game);
		}
		else
			savedGames.add(0, game);
	}
	/**
	 * Returns the index of an equal id, -1 when every id is smaller, and -2 otherwise. With
	 * searchUp, and when the first larger id is not first in the list, the index just before it is
	 * returned instead of -2. The scan stops at the first larger id, so it relies on ascending
	 * order.
	 */
	private static int findSavedGameIndex(int id, boolean searchUp)
	{
		int index = -1;

		for (int i = 0; i < savedGames.size(); i++)
		{
			PuzzleInfo tempItem = ((PuzzleInfo) savedGames.get(i));
			int tempId = tempItem.id;

			if (tempId == id)
			{
				index = i;
				break;
			}
			else if (tempId > id)
			{
				index = -2;

				if (searchUp && i > 0)
					index = i - 1;

				break;
			}
		}

		return index;
	}
	/**
	 * The ids are Integer pack items; the second checksum set is reloaded once at the end if any
	 * item changed.
	 */
	private void markHintPacks(ArrayList ids, boolean solved)
	{
		if (ids != null)
		{
			boolean changed = false;

			for (Object temp : ids)
			{
				Integer id = (Integer) temp;
				if (QuizPack.solveItem(id, solved))
					changed = true;
			}

			if (changed)
				updateHintState(true);
		}
	}

	public static void setSuppressPrompts(boolean suppress)
	{
		// Static, so it affects saveOnExit's resume in every view.
		suppressPrompts = suppress;
	}
	public String getSavePrefix() {
		return "";
	}

	public static String getEarnCoinsLabel()
	{
		// Uses the main course's hint price. Example with 20: the action, the source, then "(+20
		// ", the coins word and ")".
		int count = AppState.getMainCourse().hintPrice;
		String extra = "+" + count;
		return PlatformHost.instance.getString(Strings.EARN_COINS_ACTION) + " " +  PlatformHost.instance.getString(Strings.EARN_COINS_SOURCE) + " (" + extra + " " + PlatformHost.instance.getString(Strings.COINS) + ")";
	}
	public static String getSupporterLabel()
	{
		// Used as button 3 of the hint dialog for logged-in players.
		return PlatformHost.instance.getString(Strings.SUPPORTER) + ", " + PlatformHost.instance.getString(Strings.NO_ADS);
	}
	public static String getBuyCoinsLabel()
	{
		// Used as button 0 of the hint dialog.
		String msg = PlatformHost.instance.getString(Strings.BUY) + " " + PlatformHost.instance.getString(Strings.COINS);
		return msg;
	}
	/** General purpose dialogs. */
	private static MenuDialog bonusDialog;
	/**
	 * Rebuilt on each firing of the daily timer; startTimer skips scheduling while this is the
	 * active dialog.
	 */
	private static MenuDialog videoAdDialog;
	/** The time after which the bonus dialog may appear again. */
	private static long bonusTime;
	/** The timer handle so we can cancel it. */
	protected static TimerHandle pendingTimer;
	/** True to suppress resuming the last saved game. */
	protected static boolean suppressPrompts;
	/** The master list of saved game states. */
	protected static ArrayList savedGames = new ArrayList();
	/** The master map of saved game states. */
	protected static HashMap savedGameMap = new HashMap();

	/**
	 * Exists only for views built with a sidebar, so every header call checks for null.
	 */
	private ShopScreen shopScreen;
	private BaseRecord saveRecord;
	/**
	 * The active course's pack at attach time; onItemsPage marks its pages.
	 */
	protected QuizPack pageList;
	/** The game engine used to fetch game data. */
	protected GameService gameEngine;
	/**
	 * Read by ResumeListener: while it is false, onAfterInit runs after the view is shown.
	 */
	protected boolean ready;
	/** The high scores screen. */
	private TitledPage highScoresView;
	private LoadGamePanel loadGamePanel;
	/** The saved game screen. */
	private LoadGamePage listView;
	/**
	 * Null unless attachToEngine ran for a coin course.
	 */
	private TitledPage packsScreen;
	protected MenuDialog mainMenu;
	private MenuDialog hintDialog;
	private PromptDialog promptDialog;
	private PromoBanner promoBanner;
	private MenuDialog confirmHintDialog;
	private MenuDialog outOfCoinsDialog;
	/** The menu item waiting for the hint confirmation. */
	private int pendingAction;
	/**
	 * Compared with the course's hint price to add "_extra" to the ad reason.
	 */
	protected int coinsSpent;
	/** Keeps track of the player's coins. */
	protected Wallet scoreTracker;
	/**
	 * The account instance, kept only by the active course's view after attach.
	 */
	protected Account currencyState;
	protected Button newGameButton;
	protected Button continueButton;
	protected Button nextButton;
	/**
	 * adPending triggers one interstitial in MainMenuListener; adShown records that choice 5 has
	 * cleared it.
	 */
	private boolean adPending;
	private boolean adShown;
	/** The time after which the daily reward may appear again. */
	private long dailyBonusTime;
	/**
	 * Null until startDailyTimer creates it. It is reset to null once the daily reward is
	 * collected, so the next timer starts with no time waited.
	 */
	DailyAdTimer dailyTimer;
	/** True while the tripled daily coins offer is pending. */
	private boolean tripleOffered;
	/** Listeners that are notified of score events. */
	private ArrayList listeners = new ArrayList();
	private Random random = new Random();
	/**
	 * Set by the constructor; decides whether attachToEngine builds the header.
	 */
	private boolean hasSidebar;
	/** The game settings used to determine various important game metrics. */
	protected GameSettings game;
	/**
	 * True while a hint use needs confirmation.
	 */
	protected boolean confirmHints;
	/**
	 * Mirrors the settings' continue flag; false locks the header.
	 */
	protected boolean canContinue;
	/**
	 * Font name from the settings, pushed to the header on layout.
	 */
	private String font;

	/**
	 * Maps the main-menu slots to actions: 0 next game, 1 new game, 2 packs, 3 high scores, 4
	 * more, 5 supporter. The new-game button also calls it with slot 1.
	 */
	private class MainMenuListener implements MenuDialog.Listener
	{
		/**
		 * Picks the screen that a slot leads to, so that an interstitial on Swing can open it;
		 * slots without a screen of their own map to this view.
		 */
		private Screen getScreenFor(int menuItem)
		{
			Screen rv = BaseGameView.this;

			if (menuItem == 2)
				rv = packsScreen;
			else if (menuItem == 3)
				rv = getHighScores(BaseGameView.this, 0);
			else if (menuItem == 4)
				rv = getMoreScreen(BaseGameView.this);

			return rv;
		}
		@Override
		public void onButton(int choice)
		{
			if (choice == 5 && adShown == false)
			{
				adShown = true;
				adPending = false;
			}

			// On Swing the interstitial is shown with the target screen, and when that screen is
			// not this view the choice ends here. On other platforms the interstitial is shown
			// once and the flag is cleared.
			if (PlatformHost.instance.getPlatformType() == PlatformType.SWING)
			{
				if (adPending)
				{
					Screen next = getScreenFor(choice);
					PlatformHost.instance.getStore().showInterstitial(next);

					if (next != BaseGameView.this)
						return;
				}
			}
			else if (adPending)
			{
				adPending = false;
				PlatformHost.instance.getStore().showInterstitial(null);
			}

			CourseInfo ai = AppState.getCourse();

			// Choice -1 in pack mode opens the packs screen.
			if (choice == -1 && ai.packMode)
			{
				App.screens.showScreen(packsScreen);
			}
			else if (choice == 0)
			{
				onPlayAgain();
			}
			else if (choice == 1)
			{
				// Non-coin courses let the store start the new game; coin courses reset the game
				// source before refreshScreen restores.
				if (course.usesCoins == false)
					PlatformHost.instance.getStore().onNewGame(BaseGameView.this);
				else
					game.setGameSource(getGameKey(), false);

				refreshScreen(true, false);

				if (App.screens.getCurrentScreen() == BaseGameView.this)
					App.screens.goHome();
			}
			else if (choice == 2)
			{
				// In pack mode, slot 2 goes to onHintRequest instead of the packs screen.
				if (ai.packMode)
					onHintRequest();
				else
					showPacksScreen(BaseGameView.this);

			}
			else if (choice == 3)
			{
				App.screens.showScreen(getHighScores(BaseGameView.this, 0));
			}
			else if (choice == 4)
			{
				App.screens.showScreen(getMoreScreen(BaseGameView.this));
			}
			else if (choice == 5)
			{
				// The supporter screen returns to the packs screen in pack mode and to this view
				// otherwise.
				SupporterScreen.show(ai.packMode ? BaseGameView.this.packsScreen : BaseGameView.this);
			}
		}
	}
	/**
	 * Handles the hint confirmation: 0 uses the hint, 1 and 3 offer an ad, 2 cancels and 4 opens
	 * the supporter screen. Every choice except 1 clears pendingAction.
	 */
	private class ConfirmHintListener implements MenuDialog.Listener
	{
		@Override
		public void onButton(int choice)
		{
			if (choice == 0)
			{
				// Ticking the checkbox stores the do-not-confirm choice and clears confirmHints.
				if (confirmHintDialog.isChecked())
				{
					confirmHints = false;
					game.setDoNotConfirmHintUse(true);
				}

				onHintUsed(pendingAction);
				pendingAction = 0;
			}
			else if (choice == 1)
			{
				String reason = "confirm_hint";

				// Example: 30 coins spent against a hint price of 20 gives the reason
				// "confirm_hint_extra".
				if (coinsSpent > course.hintPrice)
					reason += "_extra";

				showHintPrompt(reason);
			}
			else if (choice == 2)
			{
				pendingAction = 0;
			}
			else if (choice == 3)
			{
				pendingAction = 0;
				showHintPrompt("confirm_hint");
			}
			else if (choice == 4)
			{
				pendingAction = 0;
				SupporterScreen.show(BaseGameView.this);
			}
		}

	}
	/**
	 * Buttons as labelled in showErrorPrompt: 0 buys coins, 1 gets coins or pack options, 2 earns
	 * coins by ad and 3 opens the supporter screen; choice 4 shows the coin offer.
	 */
	private class HintMenuListener implements MenuDialog.Listener
	{
		@Override
		public void onButton(int choice)
		{
			if (choice == 0)
			{
				scoreTracker.openPack(BaseGameView.this);
			}
			else if (choice == 4)
				showCoinPurchase(BaseGameView.this);
			else if (choice == 2)
				showHintPrompt("not_enough_coins_for_hint");
			else if (choice == 1)
			{
				// The hint dialog is dismissed before the out-of-coins dialog opens.
				App.screens.dismissDialog(hintDialog);
				showOutOfCoinsDialog();
			}
			else if (choice == 3)
				SupporterScreen.show(BaseGameView.this);
		}
	}
	/**
	 * Out-of-coins choices: 0 opens the load-game page, 1 starts a new game or returns to the main
	 * view, and 2 earns coins by ad.
	 */
	private class CurrencyListener implements MenuDialog.Listener
	{
		@Override
		public void onButton(int choice)
		{
			if (choice == 1)
			{
				// Some course types return to the main view here instead of starting a new game.
				if (LanguageSupport.returnsToMain(AppState.getCourse().type))
					App.screens.showScreen(App.screens.getMainView());
				else
				{
					App.screens.showScreen(BaseGameView.this);
					game.setGameSource(getGameKey(), false);
					refreshScreen(true, false);

					if (App.screens.getCurrentScreen() == BaseGameView.this)
						App.screens.goHome();
				}
			}
			else if (choice == 0)
			{
				showBoard(false, null, App.screens.getCurrentScreen());
			}
			else if (choice == 2)
				showHintPrompt("earn_currency");

		}
	}
	/**
	 * Counts down ten minutes of view time before the daily reward dialog appears; cancelling
	 * keeps the time already waited.
	 */
	private class DailyAdTimer implements TimerCallback
	{
		/** Time already waited before the timer was last cancelled. */
		int elapsedMillis;
		TimerHandle timerHandle;
		long startMillis;

		void cancelTimer()
		{
			if (timerHandle != null)
			{
				// Adds the time since the last start to the total waited.
				elapsedMillis += (int) (System.currentTimeMillis() - startMillis);
				timerHandle.cancel();
				timerHandle = null;
			}
		}

		/** Starts the timer unless the reward dialog is showing. */
		void startTimer()
		{
			if (videoAdDialog == null || App.screens.getActiveDialog() != videoAdDialog)
			{
				if (timerHandle == null)
				{
					// Example: after 9.5 minutes of waiting, 30 s remain; after 11 minutes the
					// delay would be negative, so the 5 s floor applies.
					int delay = Math.max(1000 * 60 * 10 - elapsedMillis, 5 * 1000);
					timerHandle = PlatformHost.instance.schedule(dailyTimer, delay, true);
					startMillis = System.currentTimeMillis();
				}
			}
		}

		@Override
		public void onTimerFired()
		{
			if (App.screens.isBusy())
			{
				// While the screens are busy, the dialog waits and the timer retries after 20 s.
				timerHandle = PlatformHost.instance.schedule(this, 20000, true);
				startMillis = System.currentTimeMillis();
			}
			else
			{
				boolean adReady = PlatformHost.instance.getStore().isRewardedAdReady();
				// The dialog has two buttons when a rewarded ad is ready and one otherwise, and it
				// is rebuilt on each firing.
				videoAdDialog = new MenuDialog(BaseGameView.this, adReady ? 2 : 1, false, false, new DailyBonusListener());

				String contentMessage = PlatformHost.instance.getString(Strings.DAILY_REWARD);
				String rewardMessage = String.format(PlatformHost.instance.getString(Strings.DAILY_REWARD_AMOUNT), course.dailyCoins);

				// Sub-courses add an extra line to the reward message.
				if (course.isSubCourse())
					rewardMessage = String.format("%s. %s. %s", contentMessage, rewardMessage, PlatformHost.instance.getString(Strings.DAILY_REWARD_EXTRA));
				else
					rewardMessage = String.format("%s. %s", contentMessage, rewardMessage);

				if (adReady)
				{
					String tokenMessage = PlatformHost.instance.getString(Strings.WATCH_VIDEO_BONUS);

					rewardMessage = rewardMessage + ". " + tokenMessage;
				}
				if (course.type == 29)
					rewardMessage = rewardMessage.replaceFirst("50", "20");

				videoAdDialog.setMessage(rewardMessage);
				videoAdDialog.setButton(0, Strings.OK);
				videoAdDialog.setImage("shop/video_ad.png");

				if (adReady)
				{
					if (course.type == 29)
						videoAdDialog.setButtonText(1, "+20 (|IM|)");
					else
						videoAdDialog.setButtonText(1, "+50 (|IM|)");
				}

				App.screens.showDialog(videoAdDialog);
			}
		}
	}
	/**
	 * Clears the triple-coins offer flag when it fires, 2000 ms after onLayout schedules it.
	 */
	private class TimerResetListener implements TimerCallback
	{
		@Override
		public void onTimerFired()
		{
			tripleOffered = false;
		}
	}
	public class ResumeListener implements ClickListener
	{
		@Override
		public void onClick(Control control)
		{
			closeMenu();
			App.screens.clearHistory();
			App.screens.showScreen(BaseGameView.this);

			// onAfterInit runs on each click until ready becomes true.
			if (ready == false)
				onAfterInit();
		}
	}
	public class NextGameListener implements ClickListener
	{
		@Override
		public void onClick(Control control)
		{
			closeMenu();
			onPlayAgain();
			App.screens.clearHistory();
		}
	}
	public class LoadGameListener implements ClickListener {
		@Override
		public void onClick(Control view) {
			showBoard(false, null, BaseGameView.this);
		}
	}
	private class BonusListener implements MenuDialog.Listener
	{
		@Override
		public void onButton(int choice)
		{
			// The bonus is scaled by the tier rules before it is earned. The next bonus becomes
			// due 24 hours (86400000 ms) later, and that time is stored in the settings.
			int score = TierRules.scaleCount(course.bonusCoins, 104);

			scoreTracker.earn(score, true, "S_BONUS", null, true, null);
			bonusTime = System.currentTimeMillis() + 86400000L;
			game.setEcId(bonusTime);
		}
	}
	private class DailyBonusListener implements MenuDialog.Listener
	{
		@Override
		public void onButton(int choice)
		{
			// Any button collects the daily reward. The next reward is due 23 h 50 min (85800000
			// ms) later, the award count grows, and the timer is dropped before the coins are
			// earned.
			App.screens.dismissDialog(videoAdDialog);
			int bonus = TierRules.scaleCount(course.dailyCoins, 103);

			dailyBonusTime = System.currentTimeMillis() + 85800000L;
			game.setExId(dailyBonusTime);

			int count = game.getNumDailyAwards() + 1;
			game.setNumDailyAwards(count);
			PlatformHost.instance.getAnalytics().setUserProperty("num_daily_awards", Integer.toString(count));

			dailyTimer = null;
			scoreTracker.earn(bonus, true, "P_BONUS", null, true, null);

			// Button 1 also offers the triple-coins ad when the device is online and an ad is
			// ready.
			if (choice == 1 && PlatformHost.instance.isOnline() && PlatformHost.instance.getStore().isRewardedAdReady())
			{
				tripleOffered = true;
				showHintPrompt("triple_free_daily_coins");
			}
		}
	}
}
