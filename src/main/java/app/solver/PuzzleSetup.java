package app.solver;

/**
 * The setup a helper screen is started with; it is handed on to the screen base unchanged.
 */
public class PuzzleSetup {
}
