package app.puzzle;

import java.io.Serializable;

/**
 * Base for serializable records; a record that keeps a saved game's chunks takes them in read.
 */
public abstract class BaseRecord implements Serializable
{
	/** Fills the record from a saved game: its game chunks and its state chunks (null when none). */
	public void read(PayloadChunk[] pieces, PayloadChunk[] hints)
	{
	}
}
