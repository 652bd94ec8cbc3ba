package app.search;

/**
 * Names of the stored word-search settings; each enabled flag is kept under NAME + ".enabled".
 */
public enum SettingKey {
    WORD_SEARCH_MODE, STANDARD, PEOPLE, PLACES, OTHER, RARE, ABBREVIATIONS, PHRASES
}
