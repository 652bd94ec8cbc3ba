package app.text;

import app.graphics.Paint;

/** Shrinks text to fit a width. */
public class TextFitter
{
	/**
	 * Returns the largest size, from startSize down to 1, at which the text fits in width, and
	 * leaves the paint set to that size.
	 */
	public static int fitTextSize(String text, int width, int startSize, Paint paint)
	{
		int size = Math.max(1, startSize);
		paint.setSize(size);
		while (size > 1 && paint.measureWidth(text) > width)
			paint.setSize(--size);
		return size;
	}
}
