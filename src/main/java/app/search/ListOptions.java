package app.search;

/**
 * Options of a word list frame's result table.
 */
public class ListOptions {
}
