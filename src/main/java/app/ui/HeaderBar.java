/*
 * Paints a filled bar with a title, an optional smaller subtitle and an optional icon, using one
 * shared paint whose size and alignment are set again on each paint. The icon loads lazily and
 * reloads only when the bar's height changes, since its height tracks three quarters of the bar.
 */
package app.ui;

import app.graphics.Alignment;
import app.graphics.Graphics;
import app.graphics.Image;
import app.graphics.Paint;
import app.platform.Colors;
import app.platform.PlatformHost;
import widget.Component;

/** A title bar: an icon, a title and a subtitle under it, aligned left, centred or right. */
public class HeaderBar extends Component
{
	private final Paint paint = PlatformHost.instance.createPaint();
	private Alignment align = Alignment.CENTER;
	private String title;
	private String subtitle;
	private String iconPath;
	private Image icon;
	private int iconHeight;

	public HeaderBar(Component parent)
	{
		super(parent);
		setBackground(Colors.HEADER_BACKGROUND);
		paint.setColor(Colors.white);
	}

	public void setAlignment(Alignment align)
	{
		this.align = align;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setIcon(String path)
	{
		iconPath = path;
		iconHeight = 0;
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);
		// For example, left 0, width 400 and height 60 with RIGHT give x 340.
		int x = align == Alignment.LEFT ? left + height : align == Alignment.RIGHT ? left + width - height : left + width / 2;
		if (iconPath != null)
		{
			if (iconHeight != height * 3 / 4)
			{
				iconHeight = height * 3 / 4;
				icon = PlatformHost.instance.loadImage(iconPath, -1, iconHeight);
			}
			if (icon != null)
				g.drawImage(icon, left + width - height, top + height / 8);
		}
		// Any alignment other than LEFT or RIGHT, BOTTOM included, centres the text horizontally.
		paint.setTextAlign(align == Alignment.LEFT || align == Alignment.RIGHT ? align : Alignment.CENTER);
		int size = subtitle != null ? height / 3 : height * 2 / 5;
		paint.setSize(Math.max(1, size));
		// Without a subtitle, the baseline sits half a font size below the middle: height 60 and
		// size 24 give top + 42.
		int base = align == Alignment.BOTTOM ? top + height - height / 8 : top + (subtitle != null ? height / 2 : (height + size) / 2);
		g.drawString(title, x, base, paint);
		if (subtitle != null)
		{
			paint.setSize(Math.max(1, height / 4));
			g.drawString(subtitle, x, top + height - height / 8, paint);
		}
	}
}
