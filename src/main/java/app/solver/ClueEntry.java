package app.solver;

/**
 * One word found by the search, with its description. A word with a definition can be looked
 * up; the definition count is the number of other dictionary entries under the word, which the
 * detail screen lists.
 */
public class ClueEntry {
    private final String word;
    private final String description;
    private final boolean definition;
    private final int definitionCount;
    private final int languageIndex;
    /** The global spelling index in the dictionary's word stores. */
    public final int wordIndex;

    public ClueEntry(String word, String description, boolean definition, int definitionCount, int languageIndex, int wordIndex) {
        this.word = word;
        this.description = description;
        this.definition = definition;
        this.definitionCount = definitionCount;
        this.languageIndex = languageIndex;
        this.wordIndex = wordIndex;
    }

    public String getWord() { return word; }
    public String getDescription() { return description; }
    public boolean hasDefinition() { return definition; }
    public int getDefinitionCount() { return definitionCount; }
    /** Language index 0 is the dictionary's own language; any other index is a foreign word. */
    public boolean isForeign() { return languageIndex != 0; }
    public int getLanguageIndex() { return languageIndex; }
}
