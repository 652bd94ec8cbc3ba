package graphics;

/** The style of a paint's typeface. */
public enum FontStyle
{
	BOLD
}
