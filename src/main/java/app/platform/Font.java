package app.platform;

/** The platform's default text font: its line height, and sizes scaled to the display. */
public class Font
{
	private final platform.DisplayMetrics metrics;

	Font(platform.DisplayMetrics metrics)
	{
		this.metrics = metrics;
	}

	public int scale(int size)
	{
		return metrics.dp(size);
	}

	/** The height of one line of default text. */
	public int getHeight()
	{
		return metrics.dp(24);
	}
}
