package app.search;

/**
 * The columns a result table shows.
 */
public class ColumnSet {
}
