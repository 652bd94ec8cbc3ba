package app.puzzle;

/**
 * The state of the game being played; changed marks it as needing a save.
 */
public class GameState extends BaseRecord {
	public boolean changed;

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** Forgets the changes, as after a finished game. */
	public void reset() {
		changed = false;
	}
}
