package app.puzzle;

/**
 * The state of the game being played; changed marks it as needing a save.
 */
public class GameState extends BaseRecord {
	public boolean changed;
	/** The saved game it was restored from: the game's chunks and its state's. */
	public PayloadChunk[] pieces, hints;

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	@Override
	public void read(PayloadChunk[] pieces, PayloadChunk[] hints) {
		this.pieces = pieces;
		this.hints = hints;
	}

	/** Forgets the changes, as after a finished game. */
	public void reset() {
		changed = false;
	}
}
