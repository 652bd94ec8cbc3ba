package app.search;

/**
 * The row style of the result table: one string (a group or a word) or two (word and description).
 */
public enum DisplayMode {
    ONESTRING, TWOSTRING
}
