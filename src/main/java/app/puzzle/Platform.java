package app.puzzle;

/**
 * Progress of a slot at one level.
 */
public class Platform {
	public int count;
}
