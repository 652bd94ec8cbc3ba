package widget;

import app.game.view.App;
import app.game.view.Screen;
import app.graphics.Graphics;
import app.graphics.Image;
import app.graphics.TouchEvent;
import app.platform.PlatformHost;
import graphics.Color;

/**
 * The base of every widget. Positions are window coordinates: a parent sizes a child first
 * (setSize) and then places it (setPosition).
 */
public class Component
{
	public int left;
	public int top;
	public int width;
	public int height;
	protected Component parent;
	protected boolean visible = true;
	/** A touch went down inside and has not been released yet. */
	protected boolean pressed;
	protected Color background;
	protected ButtonStyle border;
	protected int status;
	private String imagePath;
	private Image image;
	/** The size the image was last loaded for; a missing image is not asked for again. */
	private int imageWidth;
	private int imageHeight;

	public Component(Component parent)
	{
		this.parent = parent;
	}

	/** Paints the background and the image; subclasses paint their content after it. */
	public void paint(Graphics g)
	{
		if (background != null)
			g.fillRect(left, top, width, height, background);
		if (imagePath != null && width > 0 && height > 0)
		{
			if (imageWidth != width || imageHeight != height)
			{
				image = PlatformHost.instance.loadImage(imagePath, width, height);
				imageWidth = width;
				imageHeight = height;
			}
			g.drawImage(image, left, top);
		}
	}

	public void setSize(int w, int h)
	{
		onSizeChanged(w, h);
	}

	/** Stores the size and lays out the content in it. */
	public void onSizeChanged(int w, int h)
	{
		width = w;
		height = h;
		layout(w, h);
	}

	/** Lays out the content within the size given; nothing by default. */
	public void layout(int w, int h)
	{
	}

	public void setPosition(int x, int y)
	{
		onMove(x, y);
	}

	public void onMove(int x, int y)
	{
		left = x;
		top = y;
	}

	public void onTouch(TouchEvent e)
	{
	}

	/** Follows a press and its release: true when this touch releases, inside, a press made inside. */
	protected boolean isClick(TouchEvent e)
	{
		boolean inside = contains(e.getX(), e.getY());
		if (e.isDown())
			pressed = inside;
		else if (e.isUp())
		{
			boolean click = pressed && inside;
			pressed = false;
			return click;
		}
		return false;
	}

	public boolean contains(int x, int y)
	{
		return x >= left && x < left + width && y >= top && y < top + height;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/** The height the content needs; the laid-out height by default. */
	public int getContentHeight()
	{
		return height;
	}

	/** The width the content needs; the laid-out width by default. */
	public int getContentWidth()
	{
		return width;
	}

	public int getAbsoluteX()
	{
		return left;
	}

	public int getAbsoluteY()
	{
		return top;
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	public Color getBackground()
	{
		return background;
	}

	public void setBorder(ButtonStyle border)
	{
		this.border = border;
	}

	public void setImage(String path)
	{
		if (path == null ? imagePath != null : !path.equals(imagePath))
			imageWidth = 0;
		imagePath = path;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	/** The screen this widget sits on. */
	public Component getView()
	{
		Component c = this;
		while (!(c instanceof Screen) && c.parent != null)
			c = c.parent;
		return c;
	}

	/** Asks for a repaint. */
	public void invalidate()
	{
		App.screens.repaint();
	}
}
