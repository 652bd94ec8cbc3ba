/*
 * Paints a Button's face in one of three styles before the Button draws its image, text and
 * pressed or disabled overlay on top of it. The face is blue when highlighted and green otherwise.
 * ROUND fills a disc, which turns dark green while pressed. EDGED draws only an outline, in the
 * text colour or grey. MODERN fills the rectangle, but only when no background is set.
 */
package widget;

import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.PaintStyle;
import app.platform.PlatformHost;
import graphics.Color;
import widgets.Button;

/** A button that shows a text in one of the button styles. */
public class TextButton extends Button
{
	private ButtonStyle buttonStyle = ButtonStyle.MODERN;
	private boolean highlighted;
	private boolean focusable;

	public TextButton(Component parent)
	{
		super(parent);
	}

	public TextButton(Component parent, int labelId)
	{
		super(parent, labelId);
	}

	public void setStyle(ButtonStyle style)
	{
		buttonStyle = style;
	}

	public void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	public void setFocusable(boolean focusable)
	{
		this.focusable = focusable;
	}

	public int measureText(String s)
	{
		// The text size is two fifths of the height, capped at 24 dp and never below 8. For
		// example, a 50 px high button at density 1 gives min(20, 24) = 20.
		paint.setSize(Math.max(8, Math.min(height * 2 / 5, PlatformHost.instance.getMetrics().dp(24))));
		return paint.measureWidth(s);
	}

	@Override
	public void paint(Graphics g)
	{
		Color face = highlighted ? new Color(0xff3c6e9e) : new Color(0xff5a8f3c);
		if (buttonStyle == ButtonStyle.ROUND)
		{
			// A filled disc, one pixel row at a time.
			int r = Math.min(width, height) / 2;
			int cx = left + width / 2;
			int cy = top + height / 2;
			for (int dy = -r; dy < r; ++dy)
			{
				// Half the chord width at row dy, found by Pythagoras: with r = 10 and dy = -6 the
				// row spans 2 × 8 = 16 pixels.
				int half = (int)Math.sqrt(r * r - dy * dy);
				g.fillRect(cx - half, cy + dy, 2 * half, 1, pressed ? new Color(0xff2f5a1c) : face);
			}
		}
		else if (buttonStyle == ButtonStyle.EDGED)
		{
			Paint edge = PlatformHost.instance.createPaint();
			edge.setStyle(PaintStyle.STROKE);
			edge.setStrokeWidth(2);
			edge.setColor(highlighted ? textColor : new Color(0xff808080));
			g.drawRect(left + 1, top + 1, width - 2, height - 2, edge);
		}
		else if (background == null)
			g.fillRect(left, top, width, height, face);
		super.paint(g);
	}
}
