package app.puzzle;

/**
 * The game-services provider (achievements).
 */
public class Provider {
}
