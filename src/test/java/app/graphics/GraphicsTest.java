/*
 * Draws through the Graphics wrapper onto ARGB images and checks the result pixel by pixel. It
 * checks a filled rectangle, text placed at its anchor with left, right and centre alignment, and
 * a stroked outline that leaves its inside empty. inkColumns finds the horizontal extent of dark,
 * mostly opaque pixels, which only the black text produces here.
 */
package app.graphics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import graphics.Color;

class GraphicsTest
{
	/**
	 * Opaque red as an ARGB int: alpha 0xff, red 0xff.
	 */
	private static final int RED = 0xffff0000;

	/** Columns holding any dark text pixel, as [first, last], or null. */
	private static int[] inkColumns(BufferedImage img)
	{
		// -1 means no ink column has been found yet.
		int first = -1, last = -1;
		// Columns are scanned left to right, so first is the leftmost inked column and last the
		// rightmost. A pixel counts only if its red channel is below 0x80 and its alpha above
		// 0x80, so the red rectangle (red 0xff) is never taken for text.
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				if (((img.getRGB(x, y) >> 16) & 0xff) < 0x80 && (img.getRGB(x, y) >>> 24) > 0x80)
				{
					if (first < 0)
						first = x;
					last = x;
				}
		return first < 0 ? null : new int[] { first, last };
	}

	@Test
	void paintsARectangleAndText()
	{
		// A new TYPE_INT_ARGB image starts all zero, so an untouched pixel reads 0.
		BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_ARGB);
		Graphics g = new Graphics(img.createGraphics());
		Paint fill = new Paint();
		fill.setColor(new Color(RED));
		g.drawRect(150, 10, 20, 20, fill);
		Paint text = new Paint();
		text.setSize(20);
		text.setVerticalAlign(Alignment.CENTER);
		g.drawString("Word", 10, 30, text);

		// (160, 20) lies inside the rectangle spanning x 150 to 170 and y 10 to 30, and (160, 40)
		// lies below it.
		assertEquals(RED, img.getRGB(160, 20));
		assertEquals(0, img.getRGB(160, 40));
		int[] ink = inkColumns(img);
		assertNotNull(ink);
		assertTrue(ink[0] >= 10 && ink[1] < 150, "text starts at x and stays left of the rectangle");
	}

	@Test
	void alignsTextAndOutlinesWithStroke()
	{
		Paint text = new Paint();
		text.setSize(20);
		text.setTextAlign(Alignment.RIGHT);
		BufferedImage right = new BufferedImage(200, 40, BufferedImage.TYPE_INT_ARGB);
		new Graphics(right.createGraphics()).drawString("Word", 150, 30, text);
		int[] ink = inkColumns(right);
		assertTrue(ink[1] <= 150 && ink[0] >= 150 - text.measureWidth("Word"), "right-aligned text ends at x");

		text.setTextAlign(Alignment.CENTER);
		BufferedImage centre = new BufferedImage(200, 40, BufferedImage.TYPE_INT_ARGB);
		new Graphics(centre.createGraphics()).drawString("Word", 100, 30, text);
		ink = inkColumns(centre);
		// The midpoint of the ink columns, with integer division, must be within 3 pixels of x =
		// 100.
		assertTrue(Math.abs((ink[0] + ink[1]) / 2 - 100) <= 3, "centred text is centred on x");

		Paint stroke = new Paint();
		stroke.setColor(new Color(RED));
		stroke.setStyle(PaintStyle.STROKE);
		BufferedImage box = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
		new Graphics(box.createGraphics()).drawRect(10, 10, 30, 30, stroke);
		// OR-ing in full alpha compares only the colour, so a partly transparent edge pixel at x =
		// 10 still matches.
		assertEquals(RED, box.getRGB(10, 25) | 0xff000000);
		assertEquals(0, box.getRGB(25, 25), "an outline leaves the inside empty");
	}
}
