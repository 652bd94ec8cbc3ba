package app.graphics;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import graphics.Color;
import graphics.Panel;

/** The drawing surface handed to paint: a Java2D Graphics2D. */
public class Graphics
{
	private final Graphics2D g;

	public Graphics(Graphics2D g)
	{
		this.g = g;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	/** A surface for a child area: the origin moves to (x, y) and drawing is clipped to w x h. */
	public Graphics create(int x, int y, int w, int h)
	{
		return new Graphics((Graphics2D) g.create(x, y, w, h));
	}

	public void dispose()
	{
		g.dispose();
	}

	public void drawImage(Image image, int x, int y)
	{
		if (image != null)
			g.drawImage(image.bitmap, x, y, null);
	}

	/**
	 * Draws text with the paint's size, style and colour. x is the left edge, the centre or the
	 * right edge by the paint's text alignment; y is the baseline, or the middle (CENTER) or
	 * bottom (BOTTOM) of the text by its vertical alignment.
	 */
	public void drawString(String text, int x, int y, Paint paint)
	{
		if (text == null)
			return;
		g.setFont(paint.font());
		g.setColor(paint.color.toAwt());
		FontMetrics fm = g.getFontMetrics();
		if (paint.textAlign == Alignment.CENTER)
			x -= fm.stringWidth(text) / 2;
		else if (paint.textAlign == Alignment.RIGHT)
			x -= fm.stringWidth(text);
		if (paint.verticalAlign == Alignment.CENTER)
			y += (fm.getAscent() - fm.getDescent()) / 2;
		else if (paint.verticalAlign == Alignment.BOTTOM)
			y -= fm.getDescent();
		g.drawString(text, x, y);
	}

	/** Fills the rectangle, or outlines it with the paint's stroke width (PaintStyle.STROKE). */
	public void drawRect(int x, int y, int w, int h, Paint paint)
	{
		g.setColor(paint.color.toAwt());
		if (paint.style == PaintStyle.STROKE)
		{
			g.setStroke(new BasicStroke(paint.strokeWidth));
			g.drawRect(x, y, w, h);
		}
		else
			g.fillRect(x, y, w, h);
	}

	/** Outlines the rectangle in the colour last drawn with. */
	public void drawRect(int x, int y, int w, int h)
	{
		g.drawRect(x, y, w, h);
	}

	public void fillRect(int x, int y, int w, int h, Color color)
	{
		g.setColor(color.toAwt());
		g.fillRect(x, y, w, h);
	}

	/** Fills this surface's area with the panel's background colour. */
	public void drawBackground(Panel panel)
	{
		if (panel.getValue() == null)
			return;
		Rectangle r = area();
		fillRect(r.x, r.y, r.width, r.height, panel.getValue());
	}

	/** Draws the panel's text in this surface's area, placed by its two alignments. */
	public void drawLabel(Panel panel)
	{
		Paint paint = panel;
		Rectangle r = area();
		int x = paint.textAlign == Alignment.CENTER ? r.x + r.width / 2
			: paint.textAlign == Alignment.RIGHT ? r.x + r.width : r.x;
		Alignment alignY = panel.getAlignY();
		Alignment saved = paint.verticalAlign;
		paint.verticalAlign = alignY == Alignment.CENTER || alignY == Alignment.BOTTOM ? alignY : null;
		int y = alignY == Alignment.CENTER ? r.y + r.height / 2
			: alignY == Alignment.BOTTOM ? r.y + r.height : r.y + paint.metrics().getAscent();
		drawString(panel.getText(), x, y, paint);
		paint.verticalAlign = saved;
	}

	/** The area drawn on: the clip, or the whole device when there is none. */
	private Rectangle area()
	{
		Rectangle r = g.getClipBounds();
		return r != null ? r : g.getDeviceConfiguration().getBounds();
	}
}
