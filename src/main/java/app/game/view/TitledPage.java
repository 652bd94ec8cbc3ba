package app.game.view;

import app.graphics.Graphics;
import app.graphics.TouchEvent;
import app.platform.PlatformHost;
import app.ui.HeaderBar;
import app.ui.ScrollPane;
import graphics.Color;
import widget.Component;
import widgets.Button;

/**
 * A sub-screen: a title bar with a back link (and an optional info button), an optional menu
 * bar under it, and the content below.
 */
public class TitledPage extends MenuScreen
{
	protected ScrollPane body;
	private HeaderBar header;
	private Button back;
	private Button info;
	private Component menu;
	private Component content;
	private boolean headerVisible = true;
	private boolean blocking;
	/** The title's string id, read again when the page is shown, e.g. after a language change; -1 for a title text. */
	private int titleId = -1;

	public TitledPage(String name, Screen previous)
	{
		this(name, previous, null);
	}

	public TitledPage(String name, Screen previous, String infoIcon)
	{
		super(name, null, false);
		this.previous = previous;
		header = titleBar();
		back = new Button(this, "base/back.png", e -> onBack());
		if (infoIcon != null)
			info = new Button(this, infoIcon, e -> onInfo());
		body = new ScrollPane(this);
		body.setResizable(true);
	}

	/** Builds the title bar; the page starts with it. */
	public void setupHeader()
	{
		headerVisible = true;
	}

	public void setHeaderVisible(boolean visible)
	{
		headerVisible = visible;
	}

	public void setTitle(String title)
	{
		titleId = -1;
		header.setTitle(title);
	}

	public void setTitle(int labelId)
	{
		titleId = labelId;
		header.setTitle(PlatformHost.instance.getString(labelId));
	}

	public void setSubtitle(int labelId)
	{
		header.setSubtitle(PlatformHost.instance.getString(labelId));
	}

	public void setIcon(String path)
	{
		header.setIcon(path);
	}

	public void setInfoButtonVisible(boolean visible)
	{
		if (info != null)
			info.setVisible(visible);
	}

	/** A bar under the title; null for none. */
	public void setMenu(Component menu)
	{
		this.menu = menu;
	}

	public void setContent(Component content)
	{
		this.content = content;
		body.setView(content);
		rebuildLayout();
	}

	public Component getContent()
	{
		return content;
	}

	/** While blocking, the page takes no touches and is dimmed. */
	public void setBlocking(boolean blocking)
	{
		this.blocking = blocking;
	}

	/** A compact page has a short title bar: a landscape window under 400 dp high. */
	public boolean isCompact()
	{
		return isLandscape() && height < PlatformHost.instance.getMetrics().dp(400);
	}

	public void rebuildLayout()
	{
		if (width > 0 && height > 0)
		{
			layout(width, height);
			onMove(left, top);
		}
	}

	/** The back link: it clears a filter first, if the page has one, and else leaves. */
	protected void onBack()
	{
		onClearFilter();
	}

	protected void onInfo()
	{
	}

	/** Drops the filter picked last; a page without filters is left. */
	protected void onClearFilter()
	{
		close();
	}

	/** Leaves the page, back to the previous screen. */
	protected void close()
	{
		App.screens.back();
	}

	@Override
	public void onActivate()
	{
		if (titleId != -1)
			header.setTitle(PlatformHost.instance.getString(titleId));
		if (content instanceof app.layout.Grid)
			((app.layout.Grid) content).onShow();
	}

	@Override
	protected void onDeactivate()
	{
	}

	private int headerHeight()
	{
		return headerVisible ? PlatformHost.instance.getMetrics().dp(isCompact() ? 36 : 48) : 0;
	}

	@Override
	public void layout(int w, int h)
	{
		children.clear();
		int hh = headerHeight();
		int mh = menu != null && menu.isVisible() ? hh : 0;
		if (hh > 0)
		{
			children.add(header);
			header.setSize(w, hh);
			children.add(back);
			back.setSize(hh, hh);
			if (info != null)
			{
				children.add(info);
				info.setSize(hh, hh);
			}
		}
		if (mh > 0)
		{
			children.add(menu);
			menu.setSize(w, mh);
		}
		children.add(body);
		body.setSize(w, Math.max(0, h - hh - mh));
	}

	@Override
	public void onMove(int x, int y)
	{
		left = x;
		top = y;
		posX = x;
		posY = y;
		int hh = headerHeight();
		header.setPosition(x, y);
		back.setPosition(x, y);
		if (info != null)
			info.setPosition(x + width - info.width, y);
		int mh = 0;
		if (menu != null && menu.isVisible())
		{
			mh = hh;
			menu.setPosition(x, y + hh);
		}
		body.setPosition(x, y + hh + mh);
	}

	@Override
	public void paint(Graphics g)
	{
		g.fillRect(left, top, width, height, background != null ? background : new Color(0xfff4f1ea));
		super.paint(g);
		if (blocking)
			g.fillRect(left, top, width, height, new Color(0x80000000));
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		if (!blocking)
			super.onTouch(e);
	}
}
