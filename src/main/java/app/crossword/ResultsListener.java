package app.crossword;

import java.util.ArrayList;

/**
 * Implemented by WordListFrame, which keeps the given list itself rather than a copy.
 */
public interface ResultsListener {
    // Wird nach einer Suche mit den gefundenen Treffern aufgerufen
    void onResults(ArrayList results);
}
