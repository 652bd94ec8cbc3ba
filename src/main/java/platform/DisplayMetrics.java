package platform;

/**
 * The size of the window and what follows from it: density-independent sizes (1 dp = 1 pixel
 * times the density), the size class and the orientation.
 */
public class DisplayMetrics
{
	public enum DisplaySize
	{
		SMALL_PHONE,
		LARGE_PHONE,
		SMALL_TABLET,
		LARGE_TABLET
	}

	public final int width;
	public final int height;
	public final float density;
	public final DisplaySize sizeClass;

	/** Sizes the classes by the window's shorter side in dp: under 360, 600, 720, and above. */
	public DisplayMetrics(int width, int height, float density)
	{
		this.width = width;
		this.height = height;
		this.density = density;
		int shortSide = px(Math.min(width, height));
		sizeClass = shortSide < 360 ? DisplaySize.SMALL_PHONE
			: shortSide < 600 ? DisplaySize.LARGE_PHONE
			: shortSide < 720 ? DisplaySize.SMALL_TABLET : DisplaySize.LARGE_TABLET;
	}

	/** dp to pixels. */
	public int dp(int dp)
	{
		return Math.round(dp * density);
	}

	/** Pixels to dp. */
	public int px(int px)
	{
		return Math.round(px / density);
	}

	/** A size in design units (text, strokes) to pixels. */
	public int scale(int size)
	{
		return dp(size);
	}

	/** A width given for a 360 dp wide window, scaled to this window. */
	public int scaledWidth(int value)
	{
		return value * width / 360;
	}

	/** A height given for a 640 dp high window, scaled to this window. */
	public int scaledHeight(int value)
	{
		return value * height / 640;
	}

	/** The base unit of the layout, the default button size: 50 dp. */
	public int baseUnit()
	{
		return dp(50);
	}

	/** A size in base units, e.g. 1.3 for 65 dp. */
	public double ratio(int size)
	{
		return (double) size / baseUnit();
	}

	public boolean isTablet()
	{
		return sizeClass == DisplaySize.SMALL_TABLET || sizeClass == DisplaySize.LARGE_TABLET;
	}

	public boolean isLandscape()
	{
		return width > height;
	}

	/** At least 600 dp across. */
	public boolean isWide()
	{
		return px(width) >= 600;
	}

	public int getItemHeight()
	{
		return dp(48);
	}

	public int getBarHeight()
	{
		return dp(48);
	}

	public int getIconSize()
	{
		return dp(32);
	}

	/** Menus show their icons on this platform. */
	public boolean hasMenuIcons()
	{
		return true;
	}

	/** Columns of an icon grid: 3, or 4 on tablets. */
	public int getColumnCount()
	{
		return isTablet() ? 4 : 3;
	}
}
