package app.solver;

/**
 * How the result list is laid out: one column, two columns, or two when the words fit.
 */
public enum ClueLayout {
    One, Two, Smart
}
