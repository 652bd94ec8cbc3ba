package app.puzzle;

/**
 * The summary of a saved game that the load-game table shows.
 */
public class GameRecord extends BaseRecord {
}
