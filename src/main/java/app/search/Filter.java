package app.search;

/**
 * The word-search filter: the word kinds that are enabled, the frequency rank, the selections of
 * the extra filters and, for cryptic searches, whether the clue letters are used in order.
 * offset, size and kind restrict the entries of a word; -1 leaves them unset.
 */
public class Filter {
    public SearchMode searchMode = SearchMode.CROSSWORD;
    /** An index into the frequency levels; 10 is the default and filters nothing. */
    public int standardWordRank = 10;
    public boolean standardEnabled = true;
    public boolean peopleEnabled = true;
    public boolean placesEnabled = true;
    public boolean otherEnabled = true;
    public boolean rareEnabled;
    public boolean abbreviationsEnabled = true;
    public boolean phrasesEnabled = true;
    public String profession;
    public String nationality;
    public String placeType;
    public int professionIndex = -1;
    public int nationalityIndex = -1;
    public int placeTypeIndex = -1;
    /** 99 is any language, 0 the dictionary's own one. */
    public int languageIndex = 99;
    public boolean knownMultiWordOnly;
    public boolean ordered;
    public int offset = -1;
    public int size = -1;
    public int kind = -1;

    public boolean isActive() {
        return offset != -1 || size != -1 || kind != -1;
    }

    /** True when none of the extra filters narrows the search. */
    public boolean isUnfiltered() {
        return standardWordRank == 10 && profession == null && nationality == null && placeType == null && languageIndex == 99;
    }

    /** True when a word kind is switched off or an extra filter is set. */
    public boolean isRestricted() {
        return !(standardEnabled && abbreviationsEnabled && phrasesEnabled && peopleEnabled && rareEnabled) || !isUnfiltered();
    }
}
