package app.dictionary;

import java.util.HashMap;

import app.language.AppState;
import app.language.LanguageFolder;

/**
 * The language resources of the program: the dictionary of the content language, the letter
 * rules of each dictionary language, the word-frequency levels and the UI language's layout
 * rules. One per program.
 */
public class ResourceCache {
    private static ResourceCache instance;
    /** Counts the times the resources were replaced; part of getKey. */
    private static int generation;

    private WordDictionary dictionary;
    private final HashMap<String, WordDictionary> dictionaries = new HashMap<String, WordDictionary>();
    private final HashMap<String, LanguageFolder> folders = new HashMap<String, LanguageFolder>();
    private final FrequencyTable frequencyTable = new FrequencyTable();

    /** The word counts of the rank levels a word list can be cut at, smallest first. */
    public static class FrequencyTable {
        private final int[] levels = { 1000, 1500, 2500, 3000, 5000, 10000, 20000 };

        public int[] getLevels() {
            return levels;
        }
    }

    public static ResourceCache getInstance() {
        if (instance == null)
            instance = new ResourceCache();
        return instance;
    }

    /** The language of the loaded dictionary; the UI language, or English, before one is loaded. */
    public static String currentLanguage() {
        WordDictionary d = getInstance().dictionary;
        return d != null ? d.getLanguage() : AppState.uiLanguage != null ? AppState.uiLanguage : "en";
    }

    /** The content language with the user's country, for example "en_GB". */
    public static String getLocaleCode() {
        return currentLanguage() + "_" + AppState.countryCode;
    }

    /** Names the resources in use; it changes whenever they are cleared or another language is loaded. */
    public static String getKey() {
        return currentLanguage() + "#" + generation;
    }

    /** Drops the loaded dictionaries, so they are read again on next use. */
    public static void clear() {
        ResourceCache cache = getInstance();
        cache.dictionary = null;
        cache.dictionaries.clear();
        generation++;
    }

    public LanguageFolder getLanguageFolder(String language) {
        LanguageFolder folder = folders.get(language);
        if (folder == null) {
            folder = new LanguageFolder(language);
            folders.put(language, folder);
        }
        return folder;
    }

    public WordDictionary getDictionary(String language) {
        WordDictionary d = dictionaries.get(language);
        if (d == null) {
            d = new WordDictionary(language);
            dictionaries.put(language, d);
        }
        return d;
    }

    /** Makes the language's dictionary the loaded one. */
    public void loadLanguage(String language) {
        dictionary = getDictionary(language);
        generation++;
    }

    /** The loaded dictionary, or null. */
    public WordDictionary dictionary() {
        return dictionary;
    }

    /** Normalises text as the content language's dictionary does. */
    public WordDictionary getNormalizer() {
        return getDictionary(currentLanguage());
    }

    public FrequencyTable getFrequencyTable() {
        return frequencyTable;
    }
}
