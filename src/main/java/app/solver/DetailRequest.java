package app.solver;

import app.search.Filter;

/**
 * Asks the helper to show the details of a word with the given search options.
 */
public class DetailRequest {
    public ClueEntry entry;
    public Filter options;
}
