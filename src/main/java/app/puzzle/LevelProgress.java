package app.puzzle;

/**
 * Progress of a slot at one level.
 */
public class LevelProgress {
	public int count;
}
