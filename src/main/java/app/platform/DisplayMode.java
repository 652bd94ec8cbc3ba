package app.platform;

/** How the crossword helper shows a result: with its matches, or directly. */
public enum DisplayMode
{
	SHOW_MATCHES,
	DIRECT
}
