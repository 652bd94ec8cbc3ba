package app.search;

/**
 * A group of a word list: a profession or nationality with the number of its words. Groups sort
 * by falling count, then by name.
 */
public class WordGroup implements Comparable {
    private final String name;
    private int count;

    public WordGroup(String name, Object frequencyTable) {
        this.name = name;
    }

    public String getName() { return name; }
    public int getCount() { return count; }
    public void increment() { count++; }

    @Override
    public int compareTo(Object o) {
        WordGroup other = (WordGroup) o;
        return count != other.count ? other.count - count : name.compareTo(other.name);
    }
}
