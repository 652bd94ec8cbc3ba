package app.dictionary;

/**
 * One block of storage items: item i lists the words at items[itemOffsets[i] .. itemOffsets[i+1]).
 * A thing whose key number is 6000000 plus a storage index links to every word of that item.
 */
public class Storage {
	public int startIndex;
	public int wordCount;
	public int[] itemOffsets;
	public int[] items;
	/**
	 * The thing that refers to each item, filled by DictionaryIndex.buildIndex.
	 */
	public int[] wordIndexes;
}
