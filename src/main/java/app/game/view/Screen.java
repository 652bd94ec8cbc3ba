package app.game.view;

import app.layout.Grid;
import app.ui.Container;
import graphics.Key;

/**
 * A screen that App.screens shows: it fills the window. Screens built with initLayout put
 * their widgets into mainLayer, a column over the whole screen.
 */
public class Screen extends Container
{
	protected String name;
	protected int posX;
	protected int posY;
	protected Grid mainLayer;
	protected Grid overlayLayer;
	private boolean closed;

	public Screen(String name)
	{
		super(null);
		this.name = name;
	}

	/** Builds the two layers; mainLayer is the one shown. */
	public void initLayout()
	{
		if (mainLayer != null)
			children.remove(mainLayer);
		mainLayer = new Grid(this, true);
		overlayLayer = new Grid(this, true);
		children.add(mainLayer);
	}

	public boolean isPortrait()
	{
		return height > width;
	}

	public boolean isLandscape()
	{
		return !isPortrait();
	}

	/** A wide screen holds several columns: a landscape screen at least 600 dp across. */
	public boolean isWide()
	{
		return isLandscape() && width >= app.platform.PlatformHost.instance.getMetrics().dp(600);
	}

	@Override
	public void layout(int w, int h)
	{
		if (mainLayer != null)
			mainLayer.setSize(w, h);
	}

	@Override
	public void onMove(int x, int y)
	{
		super.onMove(x, y);
		posX = x;
		posY = y;
		if (mainLayer != null)
			mainLayer.setPosition(x, y);
	}

	/** Called after the screen has been laid out. */
	public void onLayout()
	{
	}

	/** Called when the screen is shown; prev is the screen shown before. */
	public void onShow(Screen prev)
	{
	}

	public void onActivate()
	{
	}

	protected void onDeactivate()
	{
	}

	/** Closes the screen for good. */
	public void onDestroy()
	{
		closed = true;
	}

	public boolean isOpen()
	{
		return !closed;
	}

	/** True while a game is being played on this screen. */
	public boolean isInGame()
	{
		return false;
	}

	/** A key for the screen; true when the screen used it. */
	public boolean onKey(Key key)
	{
		return false;
	}

	/** The dialog page opened from the given screen. */
	public TitledPage createDialog(Screen from)
	{
		return new TitledPage(name + "Dialog", from);
	}

	/** The menu page opened from the given screen. */
	public MenuScreen createMenu(Screen from)
	{
		return new TitledPage(name + "Menu", from);
	}

	/** Lays the screen out again and repaints it. */
	public void refresh()
	{
		App.screens.refresh(this);
	}
}
