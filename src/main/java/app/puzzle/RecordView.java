package app.puzzle;

/**
 * A view of a saved record made by a game view.
 */
public class RecordView {
}
