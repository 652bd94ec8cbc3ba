package app.solver;

/**
 * The search modes of the crossword helper, in the order of its mode chooser.
 */
public enum PuzzleType {
    CROSSWORD, CLUE, ANAGRAM, CODEWORD, CRYPTIC
}
