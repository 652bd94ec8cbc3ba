/*
 * Fixed ARGB colours shared as static constants, each a 32-bit hex value with the alpha byte
 * first; every one here has alpha ff, fully opaque. Several names share a value but are separate
 * objects, so changing one leaves the others as they are.
 */
package app.platform;

import graphics.Color;

/** The program's colours. */
public final class Colors
{
	public static final Color BACKGROUND = new Color(0xfff4f4f4);
	/**
	 * Same value as primary below; recolouring list text means changing primary, not this.
	 */
	public static final Color TEXT = new Color(0xff202020);
	public static final Color SECONDARY_TEXT = new Color(0xff6e6e6e);
	public static final Color TITLE = new Color(0xff1a3c6e);
	public static final Color OUTLINE = new Color(0xff808080);
	public static final Color PANEL = new Color(0xff2e5a88);
	public static final Color SEPARATOR = new Color(0xffc8c8c8);
	public static final Color DIVIDER = new Color(0xffb0b0b0);
	public static final Color NAVIGATION = new Color(0xff3a6ea5);
	/**
	 * Holds the same value as PANEL, as its own constant.
	 */
	public static final Color HEADER_BACKGROUND = new Color(0xff2e5a88);
	public static final Color KEYBOARD_BACKGROUND = new Color(0xffdddddd);
	public static final Color LABEL_BACKGROUND = new Color(0xffe8e8e8);
	/** The coin counter's colours: plain, after a gain, after a loss. */
	public static final Color DEFAULT = new Color(0xffffffff);
	public static final Color GAIN = new Color(0xff2e7d32);
	public static final Color LOSS = new Color(0xffc62828);
	/** List text, selected list text, and the list background. */
	public static final Color primary = new Color(0xff202020);
	public static final Color accent = new Color(0xff1e88e5);
	public static final Color secondary = new Color(0xffeeeeee);
	/** The board colour choices. */
	public static final Color black = new Color(0xff000000);
	/**
	 * Same value as DEFAULT, the coin counter's plain colour; the board choice and the counter are
	 * set apart.
	 */
	public static final Color white = new Color(0xffffffff);
	public static final Color ice = new Color(0xffdcecf8);
	public static final Color blue = new Color(0xff3366cc);
	public static final Color grey = new Color(0xff888888);
	public static final Color cream = new Color(0xfffff8dc);
	public static final Color yellow = new Color(0xffffd700);
	public static final Color green = new Color(0xff33aa33);
}
