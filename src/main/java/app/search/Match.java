package app.search;

/**
 * One dictionary entry found for a word: its name, its description and, for a person, the
 * profession and nationality. Matches sort by name.
 */
public class Match implements Comparable {
    private final String name;
    private String displayName;
    private String profession;
    private String nationality;

    public Match(int thingIndex, int genreIndex, String name, String displayName, String fullName, boolean supported) {
        this.name = name;
        this.displayName = displayName;
    }

    /** The word itself, before an entry linked to it takes its place. */
    public Match(int wordIndex, int genre) {
        this(wordIndex, genre, null, null, null, true);
    }

    /** A person's pair names the profession first and the nationality second. */
    public void setPair(String profession, String nationality) {
        this.profession = profession;
        this.nationality = nationality;
    }

    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getDisplayName() { return displayName; }
    public String getName() { return name; }
    public String getProfession() { return profession; }
    public String getNationality() { return nationality; }

    @Override
    public int compareTo(Object o) {
        String a = name == null ? "" : name;
        String b = ((Match) o).name == null ? "" : ((Match) o).name;
        return a.compareToIgnoreCase(b);
    }
}
