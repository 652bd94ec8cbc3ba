package app.search;

/**
 * The stored word-search mode, in the order of the helper's puzzle types.
 */
public enum SearchMode {
    CROSSWORD, CLUE, ANAGRAM, CODEWORD, CRYPTIC
}
