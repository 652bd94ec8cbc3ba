package app.graphics;

import java.awt.image.BufferedImage;

/** A bitmap loaded by the platform, already scaled to the size asked for. */
public class Image
{
	final BufferedImage bitmap;

	public Image(BufferedImage bitmap)
	{
		this.bitmap = bitmap;
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}
}
