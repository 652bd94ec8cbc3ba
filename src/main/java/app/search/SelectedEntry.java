package app.search;

/**
 * An entry picked from a word's details, whose words a word list shows. Sort column 2 lists people,
 * which the word list groups by profession and nationality; column 1 lists plain words.
 */
public class SelectedEntry {
    private final String label;
    private final String description;
    private final int sortColumn;
    /** The global spelling index of the word the entry belongs to. */
    public final int wordIndex;
    /** The genre of the entries the list shows: 1 words, 2 people, 3 lists, 4 other entries. */
    public final int subset;

    public SelectedEntry(String label, String description, int sortColumn, int wordIndex, int subset) {
        this.label = label;
        this.description = description;
        this.sortColumn = sortColumn;
        this.wordIndex = wordIndex;
        this.subset = subset;
    }

    public int getSortColumn() { return sortColumn; }
    public String getLabel() { return label; }

    @Override
    public String toString() {
        return description == null ? label : label + " - " + description;
    }
}
