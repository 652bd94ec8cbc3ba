/*
 * A tap flips the checked flag and passes the new value to the listener, if there is one. Painting
 * draws the matching icon as a square whose side is the smaller of width and height, centred in
 * the box.
 */
package app.widgets;

import app.graphics.Graphics;
import app.graphics.Image;
import app.graphics.TouchEvent;
import app.platform.PlatformHost;
import widget.Component;

/** A box that is checked and unchecked by tapping it; it shows one icon for each state. */
public class CheckBox extends Component implements ToggleControl
{
	private final String iconOn;
	private final String iconOff;
	private final ToggleListener listener;
	private boolean checked;
	private Image on;
	private Image off;
	private int loadedSize;

	public CheckBox(Component parent, String iconOn, String iconOff, ToggleListener listener)
	{
		super(parent);
		this.iconOn = iconOn;
		this.iconOff = iconOff;
		this.listener = listener;
	}

	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		int size = Math.min(width, height);
		// A zero or negative size skips drawing and leaves the cached images as they are.
		if (size <= 0)
			return;
		// Both icons are reloaded only when the square's side changes; resizing from 40x30 to
		// 50x30 keeps size 30 and reuses both images.
		if (loadedSize != size)
		{
			loadedSize = size;
			on = PlatformHost.instance.loadImage(iconOn, size, size);
			off = PlatformHost.instance.loadImage(iconOff, size, size);
		}
		g.drawImage(checked ? on : off, left + (width - size) / 2, top + (height - size) / 2);
	}

	@Override
	public void onTouch(TouchEvent e)
	{
		if (isClick(e))
		{
			checked = !checked;
			if (listener != null)
				listener.onToggle(this, checked);
		}
	}
}
