/*
 * Holds the word stores, indexed by word length from 1 to 20, and derives lookup data from them.
 * computeHashes gives each word a 16-bit hash, readBytes copies one word's letters, and blockOf
 * maps a word index to its block.
 */
package app.dictionary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The StoreSet is a group of WordStore objects that together
 * comprise the lookup data for a dictionary.
 *  
 */
public final class StoreSet {
	private static final int[] EMPTY_INTS = new int[0];
	private WordStore[] wordStores;
	private ArrayList freeBlocks = new ArrayList();
	private ArrayList usedBlocks = new ArrayList();
	private Random random = new Random();
	HashMap lookup = new HashMap();
	private int[] counts = new int[10000];
	
	public void computeHashes() {
    	// Build the master hashes
		if (wordStores == null) {
    		return;
    	}
    	// Store i keeps its words end to end, i letters each. A hash starts from a fixed value, is
    	// multiplied by 31 and has each letter byte added, and keeps the low 16 bits; the extra
    	// last slot stays 0.
    	for (int i = 1; i <= 20; i++) {
    		WordStore store = wordStores[i];
    		short[] hashes = new short[store.count + 1];

    		byte[] letters = store.letters;
    		int startAt = 0;
    		for (int j = 0; j < store.count; j++) {
        		long hash = 1125899906842597L;
    			for (int k = startAt; k < startAt + i; k++) {
    				hash = hash * 31 + letters[k];
    			}
    			hashes[j] = (short) (hash & 0xffff);
    			startAt += i;
    		}
    		store.hashes = hashes;
    	}
	}	
	
	public void clearStores() {
		wordStores = null;
	}
	
	public byte[] readBytes(int length, int wordIndex) {
    	WordStore store = wordStores[length];
    	byte[] bytes = new byte[length];
		// For example, with length 5, startIndex 300000 and wordIndex 300002, bytes 10 to 14 are
		// copied.
		int startAt = (wordIndex - store.startIndex) * length;
    	System.arraycopy(store.letters, startAt, bytes, 0, length);
    	return bytes; 
	}
	
	public int blockOf(int wordIndex) {
		int blockIndex = 0;
		// For example, word index 250000 falls in block 3.
		blockIndex = (wordIndex / 100000) + 1;
		return blockIndex;
	}

	public WordStore[] getWordStores() {
		return wordStores;
	}
	
	public void setWordStores(WordStore[] wordStores) {
		this.wordStores = wordStores;
	}
}
