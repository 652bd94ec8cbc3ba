package app.dictionary;

/**
 * The letter order of the keyboard layouts that KeyboardLayouts offers, by layout id.
 */
public class SortOrders {
    private static final String QWERTY = "QWERTYUIOPASDFGHJKLZXCVBNM";
    private static final String QWERTZ = "QWERTZUIOPASDFGHJKLYXCVBNM";
    private static final String[][] ORDERS = {
        { "de cs hr hu pl sh sl sk sq", QWERTZ },
        { "fr", "AZERTYUIOPQSDFGHJKLMWXCVBN" },
        { "es", "QWERTYUIOPASDFGHJKLÑZXCVBNM" },
        { "az", "QÜERTYUİOPASDFGHJKLZXCVBNM" },
        { "ru uk", "ЙЦУКЕНГШЩЗХЪФЫВАПРОЛДЖЭЯЧСМИТЬБЮ" },
        { "bg sr", "ЉЊЕРТЗУИОПШЂАСДФГХЈКЛЧЋЅЏЦВБНМЖ" },
        { "el", "ΕΡΤΥΘΙΟΠΑΣΔΦΓΗΞΚΛΖΧΨΩΒΝΜ" },
    };

    /** The keys in keyboard order; QWERTY for the other Latin layouts. */
    public static String forName(String name) {
        for (String[] order : ORDERS) {
            if ((" " + order[0] + " ").contains(" " + name + " ")) {
                return order[1];
            }
        }
        return QWERTY;
    }
}
