package app.graphics;

/** Where text sits in its box: LEFT, RIGHT or CENTER across, CENTER or BOTTOM (else top) down. */
public enum Alignment
{
	LEFT,
	RIGHT,
	CENTER,
	BOTTOM
}
