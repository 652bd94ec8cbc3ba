package app.search;

import java.util.Arrays;

/**
 * The selectable values of a dictionary's extra filters: professions, nationalities and place
 * types, and the dictionary's language code.
 */
public class WordSet {
    public String[] profession;
    public String[] nationality;
    public String[] placeType;
    public String[] placeTypeValue;
    public String languageCode;

    public String[] getProfession() { return profession; }
    public int indexOfProfession(String s) { return indexOf(profession, s); }
    public int indexOfNationality(String s) { return indexOf(nationality, s); }
    public int indexOfPlaceType(String s) { return indexOf(placeType, s); }

    private static int indexOf(String[] values, String s) {
        return values == null ? -1 : Arrays.asList(values).indexOf(s);
    }
}
