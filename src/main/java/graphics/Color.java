package graphics;

/** A colour value: alpha, red, green and blue in one int, as 0xAARRGGBB. */
public final class Color
{
	public final int argb;

	public Color(int a, int r, int g, int b)
	{
		argb = (a << 24) | (r << 16) | (g << 8) | b;
	}

	public Color(int argb)
	{
		this.argb = argb;
	}

	public java.awt.Color toAwt()
	{
		return new java.awt.Color(argb, true);
	}
}
