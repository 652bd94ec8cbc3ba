package app.dictionary;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Locale;

import app.platform.Strings;

/**
 * The letters of a dictionary's language: how search text is normalised to the dictionary's
 * spellings and how letters are capitalised.
 */
public class WordDictionary {
    private static final String[] CODES = { "en", "fr", "de", "it", "la", "es" };
    private static final int[] NAME_IDS = { Strings.LANG_ENGLISH, Strings.LANG_FRENCH, Strings.LANG_GERMAN, Strings.LANG_ITALIAN, Strings.LANG_LATIN, Strings.LANG_SPANISH };

    private final String language;
    private final Locale locale;

    public WordDictionary(String language) {
        this.language = language;
        this.locale = new Locale(language);
    }

    public String getLanguage() {
        return language;
    }

    /** The string id of the language's name; English for a language without one. */
    public int getNameId() {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(language)) {
                return NAME_IDS[i];
            }
        }
        return Strings.LANG_ENGLISH;
    }

    /** Capital letters without accents, as the word stores hold them: "Café" gives "CAFE". */
    public String normalize(String text) {
        return Normalizer.normalize(text.toUpperCase(locale), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /** The capital of a letter in the language. */
    public char localizeChar(char c) {
        return capitalize(c).charAt(0);
    }

    public String capitalize(char c) {
        return String.valueOf(c).toUpperCase(locale);
    }

    /** The key characters of the language's letters, as normalize spells them: A to Z. */
    public ArrayList newCharList() {
        ArrayList keys = new ArrayList();
        for (char c = 'A'; c <= 'Z'; c++) {
            keys.add(Character.valueOf(c));
        }
        return keys;
    }
}
