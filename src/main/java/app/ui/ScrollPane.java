package app.ui;

import app.graphics.Graphics;
import app.graphics.Image;
import app.graphics.TouchEvent;
import app.platform.PlatformHost;
import widget.Component;

/**
 * Shows one view and scrolls it up and down by dragging. The view keeps its unscrolled
 * position; scrolling only moves its painting. A resizable pane gives the view its own height.
 */
public class ScrollPane extends Component
{
	private Component view;
	private String backgroundPath;
	private Image backgroundImage;
	private boolean backgroundLoaded;
	private int backgroundMode;
	private boolean resizable;
	private int scrollY;
	private int dragY = -1;

	public ScrollPane(Component parent)
	{
		super(parent);
	}

	public void setView(Component view)
	{
		this.view = view;
		scrollY = 0;
	}

	public void setResizable(boolean resizable)
	{
		this.resizable = resizable;
	}

	public void setBackgroundImage(String path)
	{
		backgroundPath = path;
		backgroundLoaded = false;
	}

	/** How the background image covers the pane: 4 tiles it, anything else stretches it. */
	public void setBackgroundMode(int mode)
	{
		backgroundMode = mode;
		backgroundLoaded = false;
	}

	/** Lays the view out again at the pane's size; a pane not sized yet waits for its layout. */
	public void invalidateLayout()
	{
		if (width > 0 && height > 0)
			layout(width, height);
		onMove(left, top);
	}

	public void refresh()
	{
		invalidateLayout();
		invalidate();
	}

	@Override
	public void layout(int w, int h)
	{
		backgroundLoaded = false;
		if (view == null)
			return;
		view.setSize(w, h);
		if (!resizable)
			view.setSize(w, Math.max(h, view.getContentHeight()));
		scrollTo(scrollY);
	}

	@Override
	public void onMove(int x, int y)
	{
		super.onMove(x, y);
		if (view != null)
			view.setPosition(x, y);
	}

	public boolean contains(TouchEvent e)
	{
		return contains(e.getX(), e.getY());
	}

	public int getScrollY()
	{
		return scrollY;
	}

	public void scrollTo(int y)
	{
		int max = view == null ? 0 : Math.max(0, view.getHeight() - height);
		scrollY = Math.max(0, Math.min(y, max));
	}

	public void stopScrolling()
	{
		dragY = -1;
	}

	/** A drag scrolls; a tap goes on to the view, moved by the scroll. */
	@Override
	public void onTouch(TouchEvent e)
	{
		if (e.isDown())
			dragY = contains(e) ? e.getY() : -1;
		else if (dragY >= 0 && !e.isUp())
		{
			scrollTo(scrollY + dragY - e.getY());
			dragY = e.getY();
		}
		else
			dragY = -1;
		if (view != null && (contains(e) || !e.isDown()))
			view.onTouch(new TouchEvent(e.isDown() ? TouchEvent.DOWN : e.isUp() ? TouchEvent.UP : TouchEvent.MOVE,
				e.getX(), e.getY() + scrollY));
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		if (backgroundPath != null && width > 0 && height > 0)
		{
			if (!backgroundLoaded)
			{
				backgroundLoaded = true;
				backgroundImage = backgroundMode == 4 ? PlatformHost.instance.loadImage(backgroundPath, -1, PlatformHost.instance.getMetrics().dp(128))
					: PlatformHost.instance.loadImage(backgroundPath, width, height);
			}
			if (backgroundImage != null)
			{
				Graphics clip = g.create(left, top, width, height);
				int tw = Math.max(1, backgroundImage.getWidth());
				int th = Math.max(1, backgroundImage.getHeight());
				for (int y = 0; y < height; y += th)
					for (int x = 0; x < width; x += tw)
						clip.drawImage(backgroundImage, x, y);
				clip.dispose();
			}
		}
		if (view == null || !view.isVisible())
			return;
		Graphics clip = g.create(left, top, width, height);
		Graphics moved = clip.create(-left, -top - scrollY, left + width, top + scrollY + height);
		view.paint(moved);
		moved.dispose();
		clip.dispose();
	}
}
