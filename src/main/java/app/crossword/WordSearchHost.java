package app.crossword;

import app.search.Filter;
import app.search.SearchCallback;
import app.search.SelectedEntry;

/**
 * Shows the words of a selected entry and reports the results to a {@link ResultsListener}.
 */
public interface WordSearchHost extends SearchCallback  {
    /**
     * WordListFrame passes the current app language code and ResourceCache.getLocaleCode() here.
     */
    void showWords(String localeName, String langName, SelectedEntry se, Filter state);
    void setResultsListener(ResultsListener listener);
}
