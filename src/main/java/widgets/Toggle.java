package widgets;

import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Image;
import app.graphics.TouchEvent;
import app.platform.PlatformHost;
import app.widgets.TextLabel;
import graphics.Color;
import widget.Component;

/**
 * An icon with a caption beside it, e.g. the coin counter. The icon may spin: its frames are
 * set one by one while it spins. Tapping a clickable toggle tells its listener.
 */
public class Toggle extends Component
{
	public interface ToggleListener
	{
		void onToggle(Toggle toggle);
	}

	protected TextLabel label;
	private final String iconPath;
	private Image icon;
	private int iconSize;
	private Image frame;
	private boolean iconVisible = true;
	private Color tint;
	private Color iconColor;
	private ToggleListener listener;
	private boolean clickable = true;
	private boolean spinning;
	private double spinSpeed;

	public Toggle(Component parent, String image)
	{
		super(parent);
		iconPath = image;
		label = new TextLabel(this);
		label.setAlign(Alignment.LEFT);
	}

	public void setIconVisible(boolean iconVisible)
	{
		this.iconVisible = iconVisible;
	}

	/** A colour laid over the whole toggle; null for none. */
	public void setTint(Color tint)
	{
		this.tint = tint;
	}

	/** The colour behind the icon; null for none. */
	public void setIconColor(Color iconColor)
	{
		this.iconColor = iconColor;
	}

	public void setClickListener(ToggleListener listener)
	{
		this.listener = listener;
	}

	public void setClickable(boolean clickable)
	{
		this.clickable = clickable;
	}

	public void setCaption(String caption)
	{
		label.setText(caption);
	}

	public Image getFrame()
	{
		return frame;
	}

	/** Shows this frame in place of the icon; it spins from now on. */
	public void setFrame(Image frame)
	{
		this.frame = frame;
		spinning = frame != null;
	}

	public boolean isSpinning()
	{
		return spinning;
	}

	public void resetSpin()
	{
		frame = null;
		spinning = false;
	}

	public void stopSpin()
	{
		spinning = false;
	}

	public void setSpinSpeed(double spinSpeed)
	{
		this.spinSpeed = spinSpeed;
	}

	/** The icon, as high as the toggle, and the caption's text beside it. */
	@Override
	public int getContentWidth()
	{
		return height + label.getContentWidth();
	}

	@Override
	public void layout(int w, int h)
	{
		label.setSize(Math.max(0, w - h), h);
	}

	@Override
	public void onMove(int x, int y)
	{
		super.onMove(x, y);
		label.setPosition(x + height, y);
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		if (iconVisible && height > 0)
		{
			if (iconColor != null)
				g.fillRect(left, top, height, height, iconColor);
			if (iconSize != height)
			{
				iconSize = height;
				icon = PlatformHost.instance.loadImage(iconPath, height, height);
			}
			g.drawImage(frame != null ? frame : icon, left, top);
		}
		label.paint(g);
		if (tint != null)
			g.fillRect(left, top, width, height, new Color(tint.argb & 0x00ffffff | 0x40000000));
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		if (isClick(e) && clickable && listener != null)
			listener.onToggle(this);
	}
}
