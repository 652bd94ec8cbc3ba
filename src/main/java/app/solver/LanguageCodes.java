package app.solver;

/**
 * Maps the language indexes of the word-search filter (3 en, 4 de, 5 fr, 6 it, 7 la, 8 es) to
 * language codes.
 */
public class LanguageCodes {
    private static final String[] CODES = { null, null, null, "en", "de", "fr", "it", "la", "es" };

    public static String forIndex(int index) {
        return (index > 0 && index < CODES.length) ? CODES[index] : null;
    }
}
