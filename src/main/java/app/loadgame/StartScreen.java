/*
 * Builds and runs a start screen: a large central play button, a Done button in the top band,
 * optional score and grid-size buttons, title images at the sides, and a row of menu buttons whose
 * arrangement depends on the screen width. open() creates the main view (the crossword helper or a
 * quiz game wired to its engine), then calls enter(), which loads GameInfo, runs initScreen to
 * build the buttons, the ScreenLayout and the menu grids, and adds the optional buttons. setSize
 * picks a menu grid and sizes the layout's slots by orientation; setPosition loads and places the
 * side images. The picked score index and grid dimensions are stored in preferences by the popup
 * list listeners and read back in onLayout, so enter must run before any sizing or layout call.
 */
package app.loadgame;

import java.util.ArrayList;
import app.game.view.BaseGameView;
import app.game.view.App;
import app.game.view.MenuScreen;
import app.game.view.Screen;
import app.game.view.TitledPage;
import app.language.AppState;
import app.language.CourseInfo;
import app.language.LayoutFlags;
import app.puzzle.Locator;
import app.settings.PairListSetting;
import app.settings.PreferenceStore;
import app.settings.SettingsManager;
import app.settings.SettingsScreen;
import app.settings.RatePrompt;
import app.dialog.DialogResult;
import courses.Launcher;
import widgets.Button;
import widget.ButtonStyle;
import widget.ClickListener;
import app.ui.Filler;
import widget.Component;
import widget.Control;
import widget.Highlight;
import widget.MenuItem;
import widget.OptionList;
import widget.SelectListener;
import widget.TextButton;
import app.graphics.Graphics;
import app.graphics.Image;
import graphics.Key;
import app.graphics.TouchEvent;
import app.platform.Colors;
import platform.DisplayMetrics;
import app.platform.PlatformHost;
import app.platform.PlatformType;
import app.platform.Actions;
import app.platform.Strings;
import menus.ButtonMenu;
import app.layout.Grid;

/**
 * StartScreen shows the play button, the menu and the game settings.
 */
public class StartScreen extends Screen {

	/**
	 * Upper bounds in dp for the play button's square side, converted to pixels in updateSizes;
	 * every size class other than the two tablet classes gets the small-screen value.
	 */
	private static final int LARGE_TABLET_MAX_PANEL_SIZE = 200;
	private static final int SMALL_TABLET_MAX_PANEL_SIZE = 150;
	private static final int SMALL_SCREEN_MAX_PANEL_SIZE = 120;

	/**
	 * Padding caps the Done button's height, and the button sizes cap the height of the score and
	 * grid-size buttons; updateSizes picks one value of each by size class.
	 */
	private static final int LARGE_TABLET_PADDING = 80;
	private static final int DEFAULT_PADDING = 40;
	private static final int LARGE_TABLET_BUTTON_SIZE = 80;
	private static final int SMALL_SCREEN_BUTTON_SIZE = 45;
	private static final int DEFAULT_BUTTON_SIZE = 50;
	/** The square grid sizes the game offers. */
	private static final int[] GRID_SIZES = {8, 10, 12, 15};

	/**
	 * Read from AppState in initScreen; its hasShop, hasSavedGame and hasHighScores flags choose
	 * the labels, the menu items and which menu grids exist.
	 */
	private CourseInfo course;
	private PublisherMenu publisherMenu;
	/**
	 * The menu grid now added to both mainLayer and overlayLayer, kept so setSize can swap it for
	 * another grid with replaceChild.
	 */
	private Grid currentMenu;
	private Grid defaultMenu;
	private Grid wideMenu;
	private Grid compactMenu;

	/**
	 * Fixed order that the menu builders index by: 0 tutorial (help or shop outside a game), 1
	 * settings, 2 high scores, 3 trophies (help on the web), 4 share, 5 the publisher menu.
	 */
	private MenuItem[] menuItems = new MenuItem[6];

	private Screen parentScreen;
	private TextButton playButton;
	private Button bottomButton;
	private TextButton gridSizeButton;
	private TextButton scoreButton;
	private OptionList levelList;
	private OptionList scoreList;
	private Highlight highlightWidget;
	/**
	 * Pixel sizes from updateSizes; buttonSize can later be cut to three quarters on large phones.
	 */
	private int maxPanelSize;
	private int buttonSize;
	private int padding;
	/**
	 * Locale the score list was built for; showScoreList builds it anew when AppState.locale
	 * differs.
	 */
	private String lastLocale;
	private ScreenLayout layout;
	/**
	 * Set by addScoreButton; selectedScore is an index into this table's items.
	 */
	private PairListSetting scoreTable;
	private String scoreKey;
	private int selectedScore;
	private PreferenceStore prefs;
	/**
	 * Parallel arrays, so entry i offers colCounts[i] x rowCounts[i]; selectedLevel equals
	 * colCounts.length when the stored size matches no entry.
	 */
	private int[] colCounts;
	private int[] rowCounts;
	private int numCols;
	private int numRows;
	private int selectedLevel;
	private GameInfo gameInfo;
	/**
	 * Computed in setPosition and drawn by ScreenLayout.paint; with both images present the right
	 * image's vertical position is the one kept in imageY.
	 */
	private Image leftImage;
	private Image rightImage;
	private int leftImageX;
	private int rightImageX;
	private int imageY;
	/**
	 * ScreenLayout.setSize passes titleText to setImage in portrait and subtitleText in landscape.
	 */
	private String titleText;
	private String subtitleText;

	/**
	 * ScreenLayout is the root layout for this screen.
	 */
	private class ScreenLayout extends Component {

		/**
		 * Paint and touch order follow add order: play button, Done button, then the score or
		 * grid-size buttons added later; every visible child receives every touch event, whatever
		 * its position.
		 */
		private ArrayList<Component> children = new ArrayList<>();
		private ArrayList<Component> centered = new ArrayList<>();
		/**
		 * Slots filled by setSize according to orientation and placed by setPosition; sideGap and
		 * topGap are the bands left beside and above the square play button.
		 */
		private Component bottomChild;
		private Component middleChild;

		private Component leftChild;
		private Component rightChild;
		private int sideGap;
		private int topGap;

		/**
		 * playButton and bottomButton must already exist, which is why initScreen creates both
		 * before constructing this layout.
		 */
		public ScreenLayout(Component parent) {
			super(parent);
			children.add(playButton);
			centered.add(playButton);
			children.add(bottomButton);
		}

		public void addWidget(Component child, boolean isCentered) {
			children.add(child);
			if (isCentered) centered.add(child);
		}

		@Override
		public void paint(Graphics g) {
			// Images are drawn before the children so the buttons stay on top of them.
			super.paint(g);

			if (leftImage != null) {
				g.drawImage(leftImage, leftImageX, imageY);
			}
			if (rightImage != null) {
				g.drawImage(rightImage, rightImageX, imageY);
			}

			for (Component child: children) {
				if (child.isVisible()) child.paint(g);
			}
		}

		/**
		 * Centering reads the child's current size, so setSize has to run before setPosition for
		 * children to land correctly.
		 */
		private void centerWidget(Component child, int centerX, int centerY) {
			child.setPosition(centerX - child.getWidth()/2, centerY - child.getHeight()/2);
		}

		@Override
		public void setPosition(int left, int top) {
			super.setPosition(left, top);
			int right = left + width;
			int bottom = top + height;
			int centerX = left + width/2;
			int centerY = top + height/2;

			centerWidget(playButton, centerX, centerY);

			int topCenter;
			int gap;
			// The top band holds the Done button and the middle child with three equal gaps; with
			// topGap 300, Done 40 high and middle 60 high, gap is 66, Done is centered at top+86
			// and the middle child at top+202.
			if (middleChild != null) {
				gap = (topGap - bottomButton.getHeight() - middleChild.getHeight())/3;
				topCenter = top + gap + bottomButton.getHeight()/2;
				centerWidget(bottomButton, centerX, topCenter);
				topCenter = top + gap*2 + bottomButton.getHeight() + middleChild.getHeight()/2;
				centerWidget(middleChild, centerX, topCenter);
			}
			else {
				// With no middle child the Done button is centered in the top band; for topGap 300
				// and height 40, gap is 130 and its center is top+150.
				gap = (topGap - bottomButton.getHeight())/2;
				topCenter = top + gap + bottomButton.getHeight()/2;
				centerWidget(bottomButton, centerX, topCenter);
			}

			// Side children are centered in their side band at the screen's vertical center; the
			// bottom child is centered in the band below the play button.
			if (leftChild != null) {
				centerWidget(leftChild, left + sideGap/2, centerY);
			}
			if (rightChild != null) {
				centerWidget(rightChild, right - sideGap/2, centerY);
			}
			if (bottomChild != null) {
				centerWidget(bottomChild, centerX, bottom - topGap/2);
			}
		}

		@Override
		public void setSize(int w, int h) {
			// Setting the image before super.setSize makes the orientation's title part of this
			// sizing pass.
			if (StartScreen.this.isPortrait()) {
				setImage(titleText);
			}
			else {
				setImage(subtitleText);
			}
			super.setSize(w, h);
			// Prefers highlightWidget over the grid-size button for the middle or left slot.
			Component candidate = (highlightWidget != null) ? highlightWidget : gridSizeButton;
			// Without a score button the candidate takes the only side slot.
			boolean single = candidate != null && scoreButton == null;

			// Portrait puts the candidate in the middle and the score button at the bottom;
			// landscape puts the candidate left and the score button right.
			middleChild = StartScreen.this.isPortrait() ? candidate : null;
			leftChild = StartScreen.this.isPortrait() ? null : candidate;
			rightChild = (single || StartScreen.this.isPortrait()) ? null : scoreButton;
			bottomChild = (single || !StartScreen.this.isPortrait()) ? null : scoreButton;

			// The play button is square and at most half the shorter side; for an 800 x 1200
			// layout with maxPanelSize 300 it is 300, sideGap 250, topGap 450 and midHeight 405,
			// so with a middle child Done is at most min(padding, 135) high.
			int centerWidth = w/2;
			int centerHeight = h/2;
			int maxSize = Math.min(centerWidth, centerHeight);
			int panelSize = Math.min(maxPanelSize, maxSize);

			sideGap = (w - panelSize)/2;
			topGap = (h - panelSize)/2;
			int midHeight = topGap*9/10;
			playButton.setSize(panelSize, panelSize);
			bottomButton.setSize(w, Math.min(padding, middleChild != null ? midHeight/3 : midHeight));

			// Side widgets take 90 percent of the side band, and their heights are capped by both
			// buttonSize and the play button's side.
			int sideSize = sideGap*9/10;
			int btnHeight = Math.min(panelSize, buttonSize);

			if (middleChild != null) {
				middleChild.setSize(w*9/10, Math.min(buttonSize, midHeight*2/3));
			}
			if (leftChild != null) {
				// In the left slot the highlight widget may be up to two and a half button
				// heights, bounded by three quarters of the layout height.
				if (leftChild == highlightWidget) {
					leftChild.setSize(sideSize, Math.min(btnHeight*5/2, h*3/4));
				}
				else {
					leftChild.setSize(sideSize, Math.min(btnHeight, centerHeight));
				}
			}
			if (rightChild != null) {
				rightChild.setSize(sideSize, Math.min(btnHeight, centerHeight));
			}
			if (bottomChild != null) {
				bottomChild.setSize(w*9/10, Math.min(btnHeight, h/5));
			}
		}

		@Override
		public void onTouch(TouchEvent event) {
			for (Component child: children) {
				if (child.isVisible()) {
					child.onTouch(event);
				}
			}
		}
	}

	/**
	 * PlayListener handles the first menu item.
	 */
	private class PlayListener implements ClickListener {
		@Override
		public void onClick(Control control) {
			// With a game in progress the parent takes this screen's bounds and is shown;
			// otherwise a course with a shop casts the parent to BaseGameView to open its packs
			// screen, and any other course opens the parent's dialog.
			if (parentScreen.isInGame()) {
				parentScreen.setSize(width, height);
				parentScreen.setPosition(posX, posY);
				parentScreen.onShow(StartScreen.this);
			}
			else if (course.hasShop) {
				BaseGameView view = (BaseGameView)parentScreen;
				view.showPacksScreen(StartScreen.this);
			}
			else {
				TitledPage dialog = parentScreen.createDialog(StartScreen.this);
				App.screens.showScreen(dialog);
			}
		}
	}

	/**
	 * Selection listener used by the score list.
	 */
	private class ScoreSelectListener implements SelectListener {
		@Override
		public void onSelect(int index) {
			// Only a changed index is stored under scoreKey, relabels the button and marks the
			// game state changed; the screens are refreshed either way.
			if (index != selectedScore) {
				scoreTable.setValueIndex(scoreKey, index);
				selectedScore = index;
				refreshScoreDialog(true);
				scoreList.setSelectedIndex(selectedScore);
				App.screens.getGameState().setChanged(true);
			}
			App.screens.refresh();
		}
	}

	/**
	 * Selection listener used by the level (grid size) list.
	 */
	private class LevelSelectListener implements SelectListener {
		@Override
		public void onSelect(int index) {
			// The index one past the last size is the extra titled entry of the level list and
			// opens the menu screen instead of choosing a size.
			if (index == colCounts.length) {
				openMenuScreen();
			}
			else if (colCounts[index] != numCols || rowCounts[index] != numRows) {
				// Dimensions are saved as strings in preferences, which onLayout parses back with
				// "10" as the default.
				numCols = colCounts[index];
				numRows = rowCounts[index];
				selectedLevel = index;
				prefs.putString("preferences.numOfCols", Integer.toString(numCols));
				prefs.putString("preferences.numOfRows", Integer.toString(numRows));
				refreshGridDialog(true);
				levelList.setSelectedIndex(index);
				App.screens.getGameState().setChanged(true);
			}
			App.screens.refresh();
		}
	}

	/**
	 * Builds the six menu items in the order menuItems is indexed by; initScreen may relabel items
	 * 0 and 3 before the menus are laid out.
	 */
	public StartScreen() {
		super("Start");

		menuItems[0] = new MenuItem(Strings.TUTORIAL, "base/tutorial.png", new PlayListener());
		menuItems[1] = new MenuItem(Strings.SETTINGS, "base/settings.png", new MenuListener());
		menuItems[2] = new MenuItem(Strings.HIGH_SCORES, "game/high_scores.png", new HighScoresListener());
		menuItems[3] = new MenuItem(Strings.TROPHIES, "game/trophy.png", new HelpListener());
		menuItems[4] = new MenuItem("Share", "base/share.png", new ShareListener());
		menuItems[5] = new MenuItem("Havos", "base/havos.png", new PublisherListener());
	}

	/**
	 * Each call appends a one-unit separator and then the menu, so in a grid built by n calls the
	 * menus sit at child indices 1, 3 and 5, the indices pickMenu resizes.
	 */
	private void layoutMenu(Grid root, ArrayList items) {
		PlatformHost platform = PlatformHost.instance;
		DisplayMetrics metrics = platform.getMetrics();
		int baseSize = getBaseButtonSize(metrics);

		ButtonMenu menu = new ButtonMenu(root, items);
		menu.setStyle(ButtonStyle.MODERN);
		menu.setRounded(true);
		menu.setCentered(true);
		menu.setSpacing(0);
		menu.setFill(true);
		menu.setItemHeight(metrics.dp(baseSize/2));
		if (platform.getPlatformType() == PlatformType.WEB) {
			menu.setBackground(platform.color(0xff, 0xde, 0xf2, 0xc4));
		}
		else {
			menu.setBackground(Colors.PANEL);
		}
		root.add(new Filler(root, Colors.SEPARATOR), 1, 2);
		root.add(menu, baseSize, 2);
	}

	/**
	 * Returns the base size when count menus fit within the visible width, else shrinks it in
	 * proportion; with baseSize 66, count 2, a dp scale of 1 and 100 pixels visible, content is
	 * 134 and the result is 66 x (1 - 34/134), truncated to 49.
	 */
	private int fitButtonWidth(int count) {
		DisplayMetrics metrics = PlatformHost.instance.getMetrics();
		int baseSize = getBaseButtonSize(metrics);
		int contentWidth = metrics.dp((baseSize + 1)*count);
		int visible = Math.min(height*4/10, metrics.baseUnit()*2);

		if (contentWidth <= visible) return baseSize;
		double size = baseSize*(1 - ((double)(contentWidth - visible)/(double)contentWidth));

		return (int)size;
	}

	/**
	 * onLayout updates the score and grid size buttons from the stored settings.
	 */
	@Override
	public void onLayout() {
		// A negative stored score index falls back to the first item; a stored grid size that is
		// not an integer makes Integer.parseInt throw NumberFormatException.
		super.onLayout();

		if (scoreButton != null) {
			int index = scoreTable.getValueIndex(scoreKey);
			selectedScore = (index >= 0) ? index : 0;
			if (scoreList != null) scoreList.setSelectedIndex(selectedScore);
			refreshScoreDialog(false);
		}

		if (gridSizeButton != null) {
			numCols = Integer.parseInt(prefs.getString("preferences.numOfCols", "10"));
			numRows = Integer.parseInt(prefs.getString("preferences.numOfRows", "10"));
			selectedLevel = findSelectedLevel();
			if (selectedLevel >= 0 && levelList != null) levelList.setSelectedIndex(selectedLevel);
			refreshGridDialog(false);
		}
	}

	/**
	 * Base menu button size in dp: 110 on large tablets, 80 on small tablets, 66 on every other
	 * class.
	 */
	private int getBaseButtonSize(DisplayMetrics metrics) {
		DisplayMetrics.DisplaySize displaySize = metrics.sizeClass;
		return (displaySize == DisplayMetrics.DisplaySize.LARGE_TABLET) ?
				110 : (displaySize == DisplayMetrics.DisplaySize.SMALL_TABLET ? 80 : 66);
	}

	/**
	 * Recomputes pixel sizes from the size class; setSize calls it again whenever
	 * LayoutFlags.changed is set.
	 */
	private void updateSizes() {
		DisplayMetrics metrics = PlatformHost.instance.getMetrics();
		DisplayMetrics.DisplaySize displaySize = metrics.sizeClass;
		buttonSize = metrics.dp(displaySize == DisplayMetrics.DisplaySize.LARGE_TABLET ?
				LARGE_TABLET_BUTTON_SIZE :
				(displaySize == DisplayMetrics.DisplaySize.SMALL_PHONE ? SMALL_SCREEN_BUTTON_SIZE : DEFAULT_BUTTON_SIZE));
		maxPanelSize = metrics.dp(displaySize == DisplayMetrics.DisplaySize.LARGE_TABLET ?
				LARGE_TABLET_MAX_PANEL_SIZE : (displaySize == DisplayMetrics.DisplaySize.SMALL_TABLET ?
				SMALL_TABLET_MAX_PANEL_SIZE : SMALL_SCREEN_MAX_PANEL_SIZE));
		padding = metrics.dp(displaySize == DisplayMetrics.DisplaySize.LARGE_TABLET ? LARGE_TABLET_PADDING : DEFAULT_PADDING);
		// Measured again, the buttons keep the shrink that addGridSizeButton gives them.
		if (gridSizeButton != null && LayoutFlags.changed && displaySize == DisplayMetrics.DisplaySize.LARGE_PHONE) {
			// The compound assignment truncates to int, so 50 becomes 37 and 100 becomes 75.
			buttonSize *= 0.75;
		}
	}

	/**
	 * A single row of four items, or six with high scores, laid out with one layoutMenu call.
	 */
	private void buildDefaultMenu(boolean showScores) {
		defaultMenu = new Grid(mainLayer, true);
		ArrayList menuEntries = new ArrayList();

		menuEntries.add(menuItems[0]);
		menuEntries.add(menuItems[1]);
		if (showScores) {
			menuEntries.add(menuItems[2]);
			menuEntries.add(menuItems[3]);
		}
		menuEntries.add(menuItems[4]);
		menuEntries.add(menuItems[5]);
		layoutMenu(defaultMenu, menuEntries);
	}

	/**
	 * Three menus of two items at child indices 1, 3 and 5; built only for courses with high
	 * scores, the only case in which setSize asks pickMenu for six items, so the wide branch never
	 * meets a missing grid.
	 */
	private void buildWideMenu() {
		wideMenu = new Grid(mainLayer, true);

		ArrayList leftRow = new ArrayList();
		leftRow.add(menuItems[0]);
		leftRow.add(menuItems[1]);

		ArrayList centerRow = new ArrayList();
		centerRow.add(menuItems[2]);
		centerRow.add(menuItems[3]);

		ArrayList rightRow = new ArrayList();
		rightRow.add(menuItems[4]);
		rightRow.add(menuItems[5]);

		layoutMenu(wideMenu, leftRow);
		layoutMenu(wideMenu, centerRow);
		layoutMenu(wideMenu, rightRow);
	}

	/**
	 * Two menus of two items each, or three each with high scores, at child indices 1 and 3.
	 */
	private void buildCompactMenu(boolean showScores) {
		compactMenu = new Grid(mainLayer, true);

		ArrayList leftRow = new ArrayList();
		leftRow.add(menuItems[0]);
		leftRow.add(menuItems[1]);
		if (showScores) leftRow.add(menuItems[2]);

		ArrayList rightRow = new ArrayList();
		rightRow.add(menuItems[4]);
		rightRow.add(menuItems[5]);
		if (showScores) rightRow.add(menuItems[3]);

		layoutMenu(compactMenu, leftRow);
		layoutMenu(compactMenu, rightRow);
	}

	/**
	 * One row is used when each of itemCount columns gives a ratio of at least 1.3; with six items
	 * that fail, the three-menu grid is used only if columns twice as wide also stay under 1.3,
	 * and the two-menu grid otherwise.
	 */
	private Grid pickMenu(int itemCount) {
		DisplayMetrics metrics = PlatformHost.instance.getMetrics();
		int columnWidth = width/itemCount;
		double ratio = metrics.ratio(columnWidth);

		if (ratio >= 1.3) {
			int buttonWidth = fitButtonWidth(1);
			defaultMenu.setChildSize(1, buttonWidth, 2);
			return defaultMenu;
		}
		if (itemCount > 4) {
			int twoColumnWidth = width*2/itemCount;
			double twoColumnRatio = metrics.ratio(twoColumnWidth);

			if (!(twoColumnRatio >= 1.3)) {
				int buttonWidth = fitButtonWidth(3);
				wideMenu.setChildSize(1, buttonWidth, 2);
				wideMenu.setChildSize(3, buttonWidth, 2);
				wideMenu.setChildSize(5, buttonWidth, 2);

				return wideMenu;
			}
		}

		int buttonWidth = fitButtonWidth(2);
		compactMenu.setChildSize(1, buttonWidth, 2);
		compactMenu.setChildSize(3, buttonWidth, 2);

		return compactMenu;
	}

	/**
	 * The limit is 70 percent of the screen width, or 95 percent for the score and grid-size
	 * buttons in portrait, where they span the width; at width 400 that is 280 or 380 pixels.
	 */
	private boolean textFits(TextButton button, String value) {
		int textWidth = button.measureText(value);

		if (!isPortrait() || (button != scoreButton && button != gridSizeButton)) {
			return textWidth < width*.7;
		}
		return textWidth < width*.95;
	}

	/**
	 * Order matters: the Done and play buttons exist before ScreenLayout is built, updateSizes
	 * runs before any sizing, and defaultMenu is added and recorded as currentMenu so setSize has
	 * a grid to replace.
	 */
	private void initScreen(Screen parent) {
		super.initLayout();
		parentScreen = parent;
		bottomButton = new Button(this, Strings.DONE);
		bottomButton.setBackground(null);

		if (gameInfo.getBackground() != null) {
			bottomButton.setImage("base/black_glossy_button.png");
			bottomButton.setShowImage(true);
			bottomButton.setTextVisible(false);
		}
		else {
			bottomButton.setTextVisible(true);
		}
		bottomButton.setBackground(Colors.PANEL);
		bottomButton.setVisible(true);

		course = AppState.getCourse();
		prefs = SettingsManager.getInstance().getDefaultPreferences();

		playButton = new TextButton(this, course.hasSavedGame ? Strings.RESUME : Strings.PLAY);
		playButton.setStyle(ButtonStyle.ROUND);
		playButton.setTextColor(Colors.TEXT);
		playButton.setFocusable(true);
		updateSizes();

		layout = new ScreenLayout(mainLayer);
		mainLayer.add(layout, 100, 1);
		layout.setStatus(gameInfo.getStatus());
		overlayLayer.add(layout, 100, 1);

		// The play button shows the parent screen only while it reports isOpen.
		playButton.setOnClick(new ClickListener() {
			@Override
			public void onClick(Control control) {
				if (parent.isOpen()) {
					App.screens.showScreen(parent);
				}
			}
		});

		// Outside a game the first menu item becomes shop or help; on the web the trophies item
		// becomes help, which HelpListener then answers with the parent's dialog.
		if (!parent.isInGame()) {
			menuItems[0].label = course.hasShop ? Strings.SHOP : Strings.HELP;
			menuItems[0].iconPath = course.hasShop ? "shop/shopping_trolley.png" : "base/help.png";
		}
		if (PlatformHost.instance.getPlatformType() == PlatformType.WEB) {
			menuItems[3].label = Strings.HELP;
			menuItems[3].iconPath = "base/help.png";
		}
		buildDefaultMenu(course.hasHighScores);
		buildCompactMenu(course.hasHighScores);
		if (course.hasHighScores) buildWideMenu();
		mainLayer.add(defaultMenu, -3, 2);
		overlayLayer.add(defaultMenu, -3, 2);
		currentMenu = defaultMenu;
	}

	/**
	 * addScoreButton adds a button for showing the score setting.
	 *
	 * @param scoreTable is the setting along with a list of possible values.
	 * @param id is the id of the setting.
	 */
	private void addScoreButton(PairListSetting scoreTable, String id) {
		// Needs the layout from initScreen, since the button joins its children list and is drawn
		// and touched through it.
		scoreButton = new TextButton(this);
		layout.addWidget(scoreButton, true);
		scoreButton.setStyle(ButtonStyle.EDGED);
		scoreButton.setHighlighted(true);
		scoreButton.setFocusable(true);
		scoreButton.setTextColor(PlatformHost.instance.color(0xff, 0xf2, 0xff, 0x7a));
		scoreButton.setOnClick(new ClickListener() {
			@Override
			public void onClick(Control control) {
				showScoreList();
			}
		});
		this.scoreTable = scoreTable;
		scoreKey = id;
	}

	/**
	 * addGridSizeButton adds a button for showing the dimensions of the puzzle grid.
	 *
	 * @param colCounts is a list of possible number of columns.
	 * @param rowCounts is a list of possible number of rows.
	 */
	private void addGridSizeButton(int[] colCounts, int[] rowCounts) {
		// The arrays are kept as given and shared by the level list, findSelectedLevel and
		// LevelSelectListener.
		this.colCounts = colCounts;
		this.rowCounts = rowCounts;

		gridSizeButton = new TextButton(this);
		layout.addWidget(gridSizeButton, true);
		gridSizeButton.setStyle(ButtonStyle.EDGED);
		gridSizeButton.setHighlighted(true);
		gridSizeButton.setFocusable(true);
		gridSizeButton.setTextColor(PlatformHost.instance.color(0xff, 0xf2, 0xff, 0x7a));
		gridSizeButton.setOnClick(new ClickListener() {
			@Override
			public void onClick(Control control) {
				showLevelList();
			};
		});

		// Cuts buttonSize by a quarter on large phones after a layout change; updateSizes applies
		// the same cut when it measures again.
		if (LayoutFlags.changed && PlatformHost.instance.getMetrics().sizeClass == DisplayMetrics.DisplaySize.LARGE_PHONE) {
			buttonSize *= 0.75;
		}
	}

	/**
	 * Linear search for the stored size; with sizes {8, 10, 12, 15} for both axes, 10 x 10 gives 1
	 * and 9 x 9 gives 4, the extra titled entry.
	 */
	private int findSelectedLevel() {
		for (int i = 0; i < colCounts.length; ++i) {
			if (colCounts[i] == numCols && rowCounts[i] == numRows) {
				return i;
			}
		}
		return colCounts.length;
	}

	/**
	 * Tries the label plus the option text and falls back to the option alone when it does not
	 * fit; returns whether the button text changed.
	 */
	private boolean updateScoreLabel(boolean allowShort) {
		String optionLabel = scoreTable.getItemText(selectedScore);
		String label = PlatformHost.instance.getString(Strings.SCORE_LABEL) + ": " + optionLabel;
		return setFittingText(scoreButton, label, optionLabel);
	}

	/**
	 * Menus are closed only when the label text actually changed.
	 */
	private void refreshScoreDialog(boolean allowShort) {
		if (updateScoreLabel(allowShort)) {
			App.screens.closeMenus();
		}
	}

	private boolean updateGridLabel(boolean allowShort) {
		// Builds text such as the grid label, a colon, then "10 x 10", passed through the same
		// fitting test as the score label.
		String optionLabel = numCols + " x " + numRows;
		String label = PlatformHost.instance.getString(Strings.GRID_LABEL) + ":" + optionLabel;
		return setFittingText(gridSizeButton, label, optionLabel);
	}

	private void refreshGridDialog(boolean allowShort) {
		if (updateGridLabel(allowShort)) {
			App.screens.closeMenus();
		}
	}

	/**
	 * Compares with the current text so setText runs only on a real change, and the boolean tells
	 * callers whether to close menus.
	 */
	private boolean setFittingText(TextButton button, String longText, String shortText) {
		String newText = textFits(button, longText) ? longText : shortText;
		String currentText = button.getText();
		if (!newText.equals(currentText)) {
			button.setText(newText);
			return true;
		}
		return false;
	}

	/**
	 * The list is built from resource ids or from item texts as the table dictates, and reused
	 * until the locale changes; width and anchor are set on every show because the button may have
	 * been resized.
	 */
	private void showScoreList() {
		if (scoreList == null || !lastLocale.equals(AppState.locale)) {
			lastLocale = AppState.locale;
			if (scoreTable.isFirstResourceLabel()) {
				int[] resIds = new int[scoreTable.getItemCount()];
				for (int i = 0; i < scoreTable.getItemCount(); ++i) {
					resIds[i] = scoreTable.getResIdAt(i);
				}
				scoreList = new OptionList(this, resIds, new ScoreSelectListener());
			}
			else {
				String[] labels = new String[scoreTable.getItemCount()];
				for (int i = 0; i < scoreTable.getItemCount(); ++i) {
					labels[i] = scoreTable.getItemText(i);
				}
				scoreList = new OptionList(this, labels, new ScoreSelectListener());
			}
			scoreList.setSelectable(true);
			scoreList.setSelectedIndex(selectedScore);
		}
		scoreList.setMinWidth(scoreButton.getWidth());
		scoreList.setAnchor(scoreButton);
		App.screens.showPopup(scoreList);
	}

	/**
	 * Built once with one slot more than there are sizes, and setTitle labels that last slot; it
	 * is not rebuilt on a locale change.
	 */
	private void showLevelList() {
		if (levelList == null) {
			String[] options = new String[colCounts.length + 1];
			for (int option = 0; option < colCounts.length; ++option) {
				options[option] = colCounts[option] + " x " + rowCounts[option];
			}
			levelList = new OptionList(this, options,	new LevelSelectListener());
			levelList.setSelectable(true);
			levelList.setSelectedIndex(selectedLevel);
			levelList.setTitle(colCounts.length, Strings.LEVEL_TITLE);
		}
		levelList.setMinWidth(gridSizeButton.getWidth());
		levelList.setAnchor(gridSizeButton);
		App.screens.showPopup(levelList);
	}

	/**
	 * openMenuScreen shows the menu screen of the parent screen.
	 */
	private void openMenuScreen() {
		// Setting this screen as previous makes going back from the menu return here.
		MenuScreen menu = parentScreen.createMenu(StartScreen.this);
		menu.setPrevious(StartScreen.this);
		App.screens.showScreen(menu);
	}

	@Override
	public void setPosition(int x, int y) {
		// The left image is loaded only when its required height changes; portrait, for example,
		// with layout height 1000, ratio 0.6 and a tablet gives 0.522 x 1000 = 522 pixels and
		// imageY = 478 x 0.67 = 320, while landscape uses 90 percent of the height and centers
		// vertically.
		super.setPosition(x, y);
		DisplayMetrics metrics = PlatformHost.instance.getMetrics();
		double leftRatio;

		if (gameInfo.getLeftImage() != null) {
			boolean portrait = isPortrait();
			int h = layout.getHeight();
			leftRatio = portrait ? gameInfo.getLeftRatio() : 0.90;
			leftRatio *= (portrait && metrics.isTablet()) ? 0.87 : 1.0;

			int imageHeight = (int)(leftRatio*h);
			if (leftImage == null || leftImage.getHeight() != imageHeight) {
				leftImage = PlatformHost.instance.loadImage(gameInfo.getLeftImage(), -1, imageHeight);
			}

			// The horizontal inset is the image gap times the width, halved on tablets; the right
			// image mirrors it from the right edge.
			double imageOffset = gameInfo.getImageGap()*width*(metrics.isTablet() ? 0.5 : 1.0);
			leftImageX = (int)imageOffset;
			imageY = (int)((h - leftImage.getHeight())*(portrait ? 0.67 : 0.5));
		}

		if (gameInfo.getRightImage() != null) {
			boolean portrait = isPortrait();
			double rightRatio;
			int h = layout.getHeight();
			int imageHeight;

			// In portrait the right image is sized with the same ratio as the left one.
			if (portrait) {
				rightRatio = gameInfo.getLeftRatio();
				rightRatio *= (portrait && metrics.isTablet()) ? 0.87 : 1.0;
				imageHeight = (int)(rightRatio*h);
			}
			else {
				rightRatio = 0.90;
				imageHeight = (int)(rightRatio*h);
			}

			if (rightImage == null || rightImage.getHeight() != imageHeight) {
				rightImage = PlatformHost.instance.loadImage(gameInfo.getRightImage(), -1, imageHeight);
			}

			double imageDistance = gameInfo.getImageGap()*width*(metrics.isTablet() ? 0.5 : 1.0);
			rightImageX = width - rightImage.getWidth() - (int)imageDistance;
			imageY = (int)((h - rightImage.getHeight())*(portrait ? 0.67 : 0.5));
		}
	}

	@Override
	public void setSize(int w, int h) {
		// A zero width or height skips label, menu and layout updates, and super.setSize too.
		if (LayoutFlags.changed) updateSizes();
		width = w;
		height = h;

		if (w != 0 && h != 0) {
			if (scoreButton != null) updateScoreLabel(false);
			if (gridSizeButton != null) updateGridLabel(false);

			// Asks for six items exactly when the high-score menus exist, matching the grids that
			// initScreen built.
			Grid menu = pickMenu(course.hasHighScores ? 6 : 4);
			if (currentMenu != menu) {
				mainLayer.replaceChild(currentMenu, menu);
				overlayLayer.replaceChild(currentMenu, menu);
				currentMenu = menu;
			}
			super.setSize(w, h);

			if (titleText != null && gameInfo.getStatus() == 4) {
				layout.invalidate();
				layout.invalidate();
			}
		}
	}

	@Override
	public boolean onKey(Key key) {
		// MENU opens the menu screen; BACK reports as handled only when the navigator can go back.
		if (key == Key.MENU) {
			openMenuScreen();
			return true;
		}

		if (key == Key.BACK) {
			return PlatformHost.instance.navigator().canGoBack();
		}
		return false;
	}

	/**
	 * The start of the program for its main course: the course's settings, game view and engine
	 * (or the helper), then this screen over that main screen, which stays the home screen under it.
	 */
	public static StartScreen open(int width) {
		// The main view is set up and the engine registered as a service before attachToEngine;
		// the quiz game offers only square grid sizes, because GRID_SIZES serves as both columns
		// and rows.
		CourseInfo course = AppState.getMainCourse();
		GameInfo info = new GameInfo("game/title_portrait.png", "game/title_landscape.png");
		MenuScreen view;
		// A course with a search mode (the crossword helper's) has the helper as its main screen.
		if (course.mode > 0) {
			view = app.crossword.CrosswordHelpView.create();
			App.screens.setMainView(view);
		}
		else {
			QuizGameView game = new QuizGameView(course.id, new QuizSettings());
			GameEngine engine = new GameEngine();
			App.screens.setService(engine);
			App.screens.setMainView(game);
			game.attachToEngine(engine, width);
			info.setGridSizes(GRID_SIZES, GRID_SIZES);
			view = game;
		}
		StartScreen start = new StartScreen();
		// enter runs before any showScreen, so the screen is built before it is first sized and
		// shown above the main view.
		start.enter(view, info);
		// The main screen's back leads to this screen.
		view.setPrevious(start);
		App.screens.showScreen(view);
		App.screens.showScreen(start);
		showStartMessages(start, course);
		return start;
	}

	/**
	 * Once a run at the start: what's new with its promotion until "Don't show again" is stored,
	 * else the rate prompt when it is due.
	 */
	static void showStartMessages(StartScreen start, CourseInfo course) {
		// The WhatsNewDialog flag limits this to once per run and is set before either message is
		// shown.
		PreferenceStore prefs = SettingsManager.getInstance().getDefaultPreferences();
		if (WhatsNewDialog.isShown()) return;
		// Built at every start, so the first launch's time is stored from the very first one.
		RatePrompt rate = new RatePrompt("Rate", "rate", course.id, Strings.APP_NAME, Strings.EXCLAMATION_MESSAGE,
				() -> Launcher.open(course.buildPromoUrl(AppState.languageGroup, true), "rate"), prefs);
		WhatsNewDialog.setShown(true);
		// The preference defaults to true, so the dialog appears until its don't-show-again choice
		// stores false.
		if (prefs.getBoolean(SettingsScreen.getHeaderTitle() + "newMessage.showAgain", true)) {
			App.screens.showScreen(new WhatsNewDialog(start, "", AppState.appVersion));
			return;
		}
		if (RatePrompt.shouldShow("Rate", prefs) && rate.isReminderDue(prefs)) {
			App.screens.showDialog(rate.getText(), null, PlatformHost.instance.getString(Strings.OK),
					PlatformHost.instance.getString(Strings.BUTTON_LATER), PlatformHost.instance.getString(Strings.DONT_SHOW_AGAIN), true,
					result -> {
						// YES accepts, NEUTRAL (don't show again) stops the prompt for good, and
						// any other result postpones the reminder.
						if (result == DialogResult.YES) rate.onAccept(prefs);
						else if (result == DialogResult.NEUTRAL) rate.dismissForever(prefs);
						else rate.postponeReminder(prefs);
					});
		}
	}

	/** A main view rebuilt since (e.g. in a new language) is entered anew, which builds this screen anew too. */
	@Override
	public void onActivate() {
		// Compared by reference, so only a different main view object triggers a rebuild.
		if (parentScreen != App.screens.getMainView())
			enter(App.screens.getMainView(), gameInfo);
	}

	/**
	 * Loads the game info between reset and finish, builds the screen against the parent, and adds
	 * the score and grid-size buttons only when the info supplies their data; each call builds new
	 * buttons, a new layout and new menus.
	 */
	public void enter(Screen parentScreen, GameInfo gameInfo) {
		this.gameInfo = gameInfo;
		titleText = gameInfo.getTitle();
		subtitleText = gameInfo.getSubtitle();
		gameInfo.reset();
		gameInfo.load();
		initScreen(parentScreen);
		if (gameInfo.getScoreTable() != null) {
			addScoreButton(gameInfo.getScoreTable(), gameInfo.getScoreKey());
		}
		if (gameInfo.getColCounts() != null) {
			addGridSizeButton(gameInfo.getColCounts(), gameInfo.getRowCounts());
		}
		gameInfo.finish();
	}

	private class HelpListener implements ClickListener {

		@Override
		public void onClick(Control control) {
			// Off the web, a missing Locator only brings up a no-connection message.
			if (PlatformHost.instance.getPlatformType() != PlatformType.WEB) {
				// Trophies need the platform's game services, which are not connected here.
				if (Locator.current() == null)
					App.screens.showMessage(Strings.NO_CONNECTION);
			}
			else {
				TitledPage dialog = parentScreen.createDialog(StartScreen.this);
				App.screens.showScreen(dialog);
			}
		}
	}

	private class ShareListener implements ClickListener {

		@Override
		public void onClick(Control control) {
			// Records a share event in analytics, then asks the platform to share the current
			// view.
			PlatformHost.instance.getAnalytics().trackEvent("intent", "share");
			PlatformHost.instance.openUrls(App.screens.getCurrentView(), Actions.SHARE_SCREEN, null);
		}
	}

	private class HighScoresListener implements ClickListener {

		@Override
		public void onClick(Control control) {
			// Assumes the parent is a BaseGameView; the index passed is 0.
			BaseGameView gameScreen = (BaseGameView)parentScreen;
			MenuScreen scoresMenu = gameScreen.getHighScores(StartScreen.this, 0);
			App.screens.showScreen(scoresMenu);
		}
	}
	private class PublisherListener implements ClickListener {

		@Override
		public void onClick(Control control) {
			// The publisher menu is built and laid out on first use, then reused.
			if (publisherMenu == null) {
				publisherMenu = new PublisherMenu("HavosMenu", StartScreen.this);
				publisherMenu.initLayout();
			}
			App.screens.showScreen(publisherMenu);
		}
	}

	private class MenuListener implements ClickListener {

		@Override
		public void onClick(Control sender) {
			// Same path as the MENU key: the parent's menu screen, with back returning here.
			openMenuScreen();
		}
	}
}
