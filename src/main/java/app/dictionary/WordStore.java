package app.dictionary;

import data.Database;

/**
 * A WordStore contains the lookup data that is used to show
 * the results when words are searched. A different WordStore
 * is used for each different word length, so a WordStore may
 * contain all the six-letter words in a dictionary, for example.
 * <p> Other variables in the class hold various lookup data, for
 * example the letters and hashes of the words.
 *
 */
public class WordStore {
	public Database owner;
	/**
	 * Global index of this store's first word. The local index is the global index minus
	 * startIndex.
	 */
	public int startIndex;
	public int count;
	public int wordLength;

	public int[] groupIndexes;
	public int endIndex;
	
	/**
	 * offsets and wordIds are set by DictionaryIndex.buildIndex, and bestLevels by
	 * computeResolved.
	 */
	public int[] offsets;
	public byte[] letters;
	public short[] hashes;
	public byte[] weights;	
	public byte[] levelFlags;
	public byte[] bestLevels;
	public int wordCount;
	public int[] wordIds;
	public int fillCount;
	/**
	 * Used only during buildIndex and set to null afterwards.
	 */
	public int[] counts;
		
	public WordStore(int length, int limit, int startAddress, int wordCount) {
		this.wordLength = length;
		this.count = limit;
		this.startIndex = startAddress;
		this.wordCount = wordCount;
	}
	
	@Override
	public String toString() {
		return "WordStore [wordLength=" + wordLength + ", numberOfWords=" + count + ", startIndex=" + startIndex + "]";
	}

}
