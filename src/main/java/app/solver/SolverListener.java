package app.solver;

import app.game.view.Screen;

/**
 * Receives what the word search host reports to the crossword helper.
 */
public interface SolverListener {
    void onClueSelected(ClueEntry clue);
    void onDictionaryReady(boolean definition, boolean newScan);
    void onLookup(Screen screen, String word);
    void onMoreResults(ClueBatch batch);
    void onResults(ClueBatch batch);
    void onFilterChanged(WordFilter filter);
    void onDetailRequest(DetailRequest request);
    void onWordLists(String[] wordLists);
}
