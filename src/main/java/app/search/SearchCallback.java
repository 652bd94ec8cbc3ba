package app.search;

import app.crossword.WordDetailScreen;
import app.solver.ClueBatch;

/**
 * The searches a helper screen asks of its word search host. Results come back through the
 * helper's SolverListener callbacks.
 */
public interface SearchCallback {
    /** Searches the pattern (letters, '?' and '-' between words) and the clue text in the mode of the options. */
    void search(int gameId, String lang, int attempt, String pattern, String clue, int maxResults, int flags, Filter options);
    /** Continues a search after the given batch. */
    void loadMore(int gameId, String lang, String clientId, String pattern, String clue, int maxResults, int flags, Filter options, ClueBatch last);
    void loadDictionary(int gameId, String lang);
    void loadRegionalList(String region, String lang);
    void setDetailScreen(WordDetailScreen screen);
}
