/*
 * Mutable drawing settings that other classes of the package read straight from the fields; text
 * is measured against a sans-serif font rebuilt from the size and style on each call.
 */
package app.graphics;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

import graphics.Color;
import graphics.FontStyle;

/** How text and shapes are drawn: colour, text size and style, alignment, fill or outline. */
public class Paint
{
	/**
	 * The graphics of one 1×1 image, shared by every paint, serves only to obtain font metrics
	 * without drawing anywhere visible.
	 */
	private static final java.awt.Graphics2D measurer
		= new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	Color color = new Color(0xff000000);
	int size = 16;
	FontStyle fontStyle;
	Alignment textAlign = Alignment.LEFT;
	/** Null: the y given to drawString is the baseline. */
	Alignment verticalAlign;
	PaintStyle style = PaintStyle.FILL;
	int strokeWidth = 1;

	public void setColor(Color color)
	{
		this.color = color;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public int getSize()
	{
		return size;
	}

	public void setFontStyle(FontStyle fontStyle)
	{
		this.fontStyle = fontStyle;
	}

	public FontStyle getFontStyle()
	{
		return fontStyle;
	}

	public void setTextAlign(Alignment textAlign)
	{
		this.textAlign = textAlign;
	}

	public void setVerticalAlign(Alignment verticalAlign)
	{
		this.verticalAlign = verticalAlign;
	}

	public void setStyle(PaintStyle style)
	{
		this.style = style;
	}

	public void setStrokeWidth(int strokeWidth)
	{
		this.strokeWidth = strokeWidth;
	}

	public int getStrokeWidth()
	{
		return strokeWidth;
	}

	public int measureWidth(String text)
	{
		return metrics().stringWidth(text);
	}

	Font font()
	{
		// A size of zero or less becomes 1, since a font needs a positive size; any style other
		// than BOLD, null included, gives a plain font.
		return new Font(Font.SANS_SERIF, fontStyle == FontStyle.BOLD ? Font.BOLD : Font.PLAIN, Math.max(1, size));
	}

	FontMetrics metrics()
	{
		return measurer.getFontMetrics(font());
	}
}
