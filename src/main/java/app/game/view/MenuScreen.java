package app.game.view;

import java.util.ArrayList;

import app.crossword.WordSearchHost;
import app.graphics.TouchEvent;
import app.language.CourseInfo;
import app.layout.Grid;
import app.platform.Colors;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.puzzle.BaseRecord;
import app.puzzle.RecordView;
import app.session.Session;
import app.solver.PuzzleSetup;
import app.settings.SettingsScreen;
import app.ui.HeaderBar;
import graphics.Key;
import menu.Menu;
import menus.ButtonMenu;
import widget.Component;
import widget.MenuItem;
import widgets.Button;
import widgets.ClickEvent;

/**
 * A screen with a sidebar of buttons and a side menu. The side menu lists the entries of
 * addMenuItems; the menu button and the MENU key open it.
 */
public class MenuScreen extends Screen
{
	/** The puzzle the screen serves: its id and the mode it was started in. */
	public static class Info
	{
		public int gameId;
		public int mode;
	}

	protected final Info gameInfo = new Info();
	protected CourseInfo course;
	protected SettingsScreen settings;
	/** The screen that the back link returns to. */
	protected Screen previous;
	protected Grid rootLayout;
	protected Grid splitLayout;
	protected Component backButton;
	private Button menuButton;
	private HeaderBar titleBar;
	private Menu sidebar;
	private boolean showSidebar;
	private Component shown;
	private ButtonMenu sideMenu;
	private Session session;

	public MenuScreen(String name, SettingsScreen settings)
	{
		this(name, settings, true);
	}

	public MenuScreen(String name, SettingsScreen settings, boolean showSidebar)
	{
		super(name);
		this.settings = settings;
		this.showSidebar = showSidebar;
		rootLayout = new Grid(this, true);
		splitLayout = new Grid(this, false);
		backButton = new Button(this, "base/back.png", e -> App.screens.back());
		menuButton = new Button(this, "base/menu3D.png", e -> openSideMenu());
	}

	/** Sets the view up for a window of the given width, with or without the sidebar. */
	public void setupView(int width, boolean showSidebar)
	{
		this.showSidebar = showSidebar;
		if (width > 0 && height > 0)
			setSize(width, height);
	}

	public Menu getSidebarArea()
	{
		if (sidebar == null)
			sidebar = new Menu(this);
		return sidebar;
	}

	public Button addButton(int labelId)
	{
		Button button = new Button(this, labelId);
		getSidebarArea().addButton(button, getSidebarArea().getButtonCount(), 1);
		return button;
	}

	public void clearButtons()
	{
		getSidebarArea().clear();
	}

	public void setPrevious(Screen previous)
	{
		this.previous = previous;
	}

	public Component menuButton()
	{
		return menuButton;
	}

	public HeaderBar titleBar()
	{
		if (titleBar == null)
			titleBar = new HeaderBar(this);
		return titleBar;
	}

	/** Starts serving a puzzle: its id is the game id. */
	public void setup(WordSearchHost host, PuzzleSetup setup, int problemId, boolean fresh)
	{
		gameInfo.gameId = problemId;
	}

	/** The lookup session of this screen. */
	public Session getSession()
	{
		if (session == null)
			session = new Session();
		return session;
	}

	/** Looks a word up in the session. */
	public void lookupWord(String word, boolean fresh, String lang, String patterns)
	{
		getSession().showWord(word, lang, patterns);
	}

	/** Shows a word in the session; the title is the word as displayed. */
	public void showWord(String word, String display, String lang, String patterns)
	{
		getSession().showWord(word, lang, patterns);
		getSession().setTitle(display);
		App.screens.showScreen(getSession());
	}

	/** The view of a saved record; none by default. */
	public RecordView createRecordView(BaseRecord record)
	{
		return null;
	}

	/** Shows rootLayout in portrait and splitLayout in landscape, also after a size change. */
	public void applyLayout()
	{
		shown = isPortrait() ? rootLayout : splitLayout;
		refreshView();
	}

	public void refreshView()
	{
		App.screens.refresh(this);
	}

	/** Adds the side-menu entries: labels (string ids or texts), icon paths and listeners. */
	public void addMenuItems(ArrayList labels, ArrayList icons, ArrayList listeners)
	{
	}

	private ArrayList<MenuItem> menuItems()
	{
		ArrayList labels = new ArrayList();
		ArrayList icons = new ArrayList();
		ArrayList listeners = new ArrayList();
		addMenuItems(labels, icons, listeners);
		ArrayList<MenuItem> items = new ArrayList<>();
		for (int i = 0; i < labels.size(); ++i)
		{
			Object l = listeners.get(i);
			widget.ClickListener listener = l instanceof widgets.ClickListener
				? c -> ((widgets.ClickListener) l).onClick(new ClickEvent(c)) : (widget.ClickListener) l;
			String icon = (String) icons.get(i);
			items.add(labels.get(i) instanceof Integer ? new MenuItem((Integer) labels.get(i), icon, listener)
				: new MenuItem(String.valueOf(labels.get(i)), icon, listener));
		}
		return items;
	}

	/** Opens the side menu; false when it has no entries. */
	private boolean openSideMenu()
	{
		ArrayList<MenuItem> items = menuItems();
		if (items.isEmpty())
			return false;
		sideMenu = new ButtonMenu(this, items);
		sideMenu.setVertical(true);
		sideMenu.setBackground(Colors.DEFAULT);
		int w = Math.min(width, PlatformHost.instance.getMetrics().dp(240));
		sideMenu.setSize(w, Math.min(height, sideMenu.getContentHeight()));
		sideMenu.setPosition(left + width - w, top);
		App.screens.showPopup(sideMenu);
		return true;
	}

	public void closeMenu()
	{
		if (sideMenu != null)
			App.screens.closePopup(sideMenu);
		sideMenu = null;
	}

	/** A page with the rows of the settings page; without one, it lists the side-menu entries. */
	public Screen getMoreScreen(Screen from)
	{
		TitledPage page = new TitledPage(name + "More", from);
		page.setTitle(Strings.MORE);
		ButtonMenu list = new ButtonMenu(page, menuItems());
		list.setVertical(true);
		app.settings.SettingsPage settingsPage = settings != null ? settings.getPage() : null;
		page.setContent(settingsPage != null ? new app.loadgame.FilterPanel(page, settingsPage) : list);
		return page;
	}

	@Override
	public MenuScreen createMenu(Screen from)
	{
		return (MenuScreen) getMoreScreen(from);
	}

	protected boolean canBack()
	{
		return true;
	}

	protected boolean canForward()
	{
		return false;
	}

	@Override
	public boolean onKey(Key key)
	{
		if (key != Key.MENU)
			return false;
		// The manager may have closed the side menu in the meantime: then MENU opens it again.
		if (sideMenu != null && App.screens.closePopup(sideMenu))
		{
			sideMenu = null;
			return true;
		}
		return openSideMenu();
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		super.onTouch(e);
	}

	private int sidebarWidth(int w)
	{
		return showSidebar && sidebar != null ? Math.min(w / 4, PlatformHost.instance.getMetrics().dp(160)) : 0;
	}

	@Override
	public void layout(int w, int h)
	{
		children.clear();
		if (shown != null)
			shown = isPortrait() ? rootLayout : splitLayout;
		Component main = shown != null ? shown : mainLayer;
		int sw = sidebarWidth(w);
		if (main != null)
		{
			children.add(main);
			main.setSize(w - sw, h);
		}
		if (sw > 0)
		{
			children.add(sidebar);
			sidebar.setSize(sw, h);
		}
	}

	@Override
	public void onMove(int x, int y)
	{
		super.onMove(x, y);
		Component main = shown != null ? shown : mainLayer;
		if (main != null)
			main.setPosition(x, y);
		if (sidebarWidth(width) > 0)
			sidebar.setPosition(x + width - sidebar.width, y);
	}
}
