/*
 * Holds a dictionary's per-word arrays, supplied through setters, and turns them into lookup
 * structures. buildIndex makes two passes over keyNumbers, first counting and then filling, to
 * give word stores 1 to 20 an offsets/wordIds list of the words linked to each entry;
 * collectMatches later walks these lists to build sorted Match lists. computeResolved decodes one
 * level per word for a search key, lets that key's group sets override it, and then has each store
 * keep the lowest level among each entry's linked words. The current key, the resolved array and,
 * when caching is on, a per-key cache of resolved arrays are shared between these calls.
 * readString decodes length-prefixed UTF-8 strings from stringData.
 */
package app.dictionary;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import data.Database;
import app.language.AppState;
import app.language.LanguageSupport;
import app.search.Filter;
import app.search.Match;
import description.Describer;
import description.Entry;
import description.PairThing;
import description.ThingFactory;

/**
 * The DictionaryIndex class provides access to the data structures
 * that are used for dictionary searching and other lookup operations.
 *
 */
public class DictionaryIndex {
	public static double[] levelWeights = {0.04, 0.03, 0.05, 0.09, 0.09, 0.1, 0.1, 0.15, 0.15, 0.2};
	public static double[] mixedWeights = {0.04, 0.03, 0.03, 0.05, 0.05, 0.05, 0.5, 0.1, 0.1, 0.5};
	public static double[] evenWeights = {0.04, 0.04, 0.1, 0.12, 0.15, 0.15, 0.15, 0.15, 0.15, 0.15};
	/**
	 * Stored by setCodes and returned by getCodes; the int array codes is set by setCodeValues
	 * instead.
	 */
	private byte[] tags;
	private int[] codes;
	private int[] categories;
	private byte[] keys;
	private byte[] flags;
	private byte[] extras;
	private int[] wordIndexes;
	private int[] lookupIndex;
	private byte[] levels;
	/**
	 * Indexed by word; computeResolved uses each value as an index into defaults, and matches
	 * compares it with a requested code.
	 */
	private short[] hashes;
	private WordGroupSet[] groups;
	private WordGroupSet[] secondaryGroups;
	
	/**
	 * One level per word for currentKey, from slot 1 to wordCount; 99 marks a word with no level.
	 */
	private byte[] resolved;
	private byte[] props;
	private int[] offsets;
	private byte[] stringData;
	private int[] stringOffsets;
	private int[] defaults;
	
	/**
	 * Starts at -1, so the first computeResolved call never takes the early return for a repeated
	 * key.
	 */
	private int currentKey = -1;
	/**
	 * Maps a boxed search key to its resolved array; it is filled only when cached is true.
	 */
	private HashMap cache = new HashMap();
	private int wordCount;
	private StoreSet storeSet;
	private StorageTable blockSet;
	/**
	 * Read once from AppState at construction, so later changes to that setting do not affect this
	 * instance.
	 */
	private boolean cached;

	public DictionaryIndex(StoreSet storeSet, StorageTable blockSet) {
		this.storeSet = storeSet;
		this.blockSet = blockSet;
		this.cached = AppState.cacheResolved;
	}
	
	// Each code maps to itself unless it is overridden below
	private void initDefaults(Database db, int searchKey) {
		// The array has getCodeCount() + 1 slots, so codes 1 to getCodeCount() index it directly
		// and slot 0 stays 0.
		int defaultCount = db.getCodeCount();
		
		defaults = new int[defaultCount + 1];
		
		for (int i = 1; i < defaults.length; i++) {
			defaults[i] = i;
		}
		
		// These fixed writes throw ArrayIndexOutOfBoundsException unless getCodeCount() is at
		// least 190, or at least 283 when the key is 76 or 64.
		defaults[12] = 4;
		defaults[43] = 4;
		defaults[190] = 4;
		defaults[128] = 4;
		
		if (searchKey == 76 || searchKey == 64) {
			defaults[283] = searchKey;
			defaults[76] = searchKey;
			defaults[64] = searchKey;
		}
		
		// Keys 3 and 26 both redirect code 42. For example, with searchKey 3, defaults[42] becomes
		// 3, so words whose hash is 42 take their upper level bits in computeResolved.
		if (searchKey == 3) {
			defaults[42] = searchKey;
		}
		if (searchKey == 26) {
			defaults[42] = searchKey;
		}
	}
	
	// Exclude entries, depending on the filter settings.
	private boolean rejects(Entry entry, Filter filter) {
		// A filter field of -1 places no constraint. Genre 2 entries are checked on offset and
		// then size, and genre 3 entries on kind; for example, a genre 2 entry with offset 5 is
		// rejected when filter.offset is 4.
		if (entry.getGenreIndex() == 2 && filter.offset != -1 && entry.getOffset() != filter.offset) {
			return true;
		}
		else if (entry.getGenreIndex() == 2 && filter.size != -1 && entry.getSize() != filter.size) {
			return true;
		}
		else if (entry.getGenreIndex() == 3 && filter.kind != -1 && entry.getKind() != filter.kind) {
			return true;
		}
		else {
			return false;
		}
	}
	
	// Copies the stored values into the levels at the stored positions
	public void applyValues() {
		// positions and values are parallel arrays, and values needs at least as many items as
		// positions. This writes into levels, so it has to run before computeResolved reads levels
		// and before clearTemporaries drops them.
		for (int i = 0; i < positions.length; i++) {
			int pos = positions[i];
			byte value = values[i];
			levels[pos] = value;
		}
	}

	public final void setHashes(short[] hashes) {
		this.hashes = hashes;
	}

	private int[] positions;
	private byte[] values;
	private int prefixLimit;
	private int extraCount;
	private int[] keyNumbers;

	public void setPositions(int[] positions2) {
		positions = positions2;
	}

	public void setValues(byte[] values2) {
		values = values2;		
	}

	public void setGroups(WordGroupSet[] groups2) {
		groups = groups2;
	}
	
	public void setProps(byte[] props2) {
		props = props2;
	}

	public void setSecondaryGroups(WordGroupSet[] secondaryGroups) {
		this.secondaryGroups = secondaryGroups;
	}
	
	public final void setExtras(byte[] extras) {
		this.extras = extras;
	}

	public final void setKeyNumbers(int[] keyNumbers) {
		this.keyNumbers = keyNumbers;
	}

	public void setPrefixLimit(int prefixLimit) {
		this.prefixLimit = prefixLimit;		
	}

	public void setExtraCount(int extraCount) {
		this.extraCount = extraCount;		
	}

	public void setWordCount(int wordCount2) {
		wordCount = wordCount2;		
	}

	public void setWordIndexes(int[] wordIndexes2) {
		wordIndexes = wordIndexes2;
	}

	public void setLookupIndex(int[] lookupIndex2) {
		lookupIndex = lookupIndex2;
	}

	public void setOffsets(int[] offsets2) {
		offsets = offsets2;		
	}

	public final void setCodes(byte[] tags) {
		this.tags = tags;
	}

	public final void setCategories(int[] categories) {
		this.categories = categories;		
	}

	public final void setKeys(byte[] keys) {
		this.keys = keys;
	}

	public final void setLevels(byte[] levels) {
		this.levels = levels;
	}

	public final void setCodeValues(int[] codes) {
		this.codes = codes;		
	}

	public void setFlags(byte[] flags2) {
		flags = flags2;
	}

		
	public void setStringData(byte[] stringData) {
		this.stringData = stringData;
	}

	public void setStringOffsetValues(int[] stringOffsets) {
		this.stringOffsets = stringOffsets;
	}

	public boolean matches(int index, int category, int code) {
		// -1 acts as a wildcard for either argument; the comparison with code widens the short
		// hash to an int.
		if ((category == -1 || categories[index] == category) && (code == -1 || hashes[index] == code)) {
			return true;
		}
		else {
			return false;
		}
	}
		
	public boolean keyMatches(int index, int code) {
		boolean matched;
		// keys holds signed bytes, so a code outside -128 to 127 never matches.
		if (keys[index] == code) {
			matched = true;
		} else {
			matched = false;
		}
		return matched;
	}
	
	public void clearTemporaries() {
		// Afterwards getEntry, collectMatches, getCode and any computeResolved call that is not
		// served by the cache or the early return fail with NullPointerException.
		keys = null;
		flags = null;
		levels = null;
		codes = null;
		tags = null;
	}
	
	// Computes the level of each word for the given key; every store
	// then keeps the lowest level among the words linked to each entry
	public void computeResolved(final Database owner, int searchKey) {
		// With caching on, a cache hit skips all decoding but still refreshes the stores. Without
		// caching, only a repeat of the current key is skipped, because resolved still holds it.
		if (cached) {
			byte[] retrieved = (byte[]) cache.get(searchKey);
			if (retrieved != null) {
				// The stores keep the best levels of the last key only, so they are set again.
				resolved = retrieved;
				currentKey = searchKey;
				computeBestLevels(owner);
				return;
			}
		}
		else if (currentKey == searchKey) {
			return;
		}
		
		currentKey = searchKey;
		initDefaults(owner, searchKey);
		// There is one slot per word plus slot 0, which is never written.
		resolved = new byte[wordCount + 1];
				
		// Deal with the levels
		for (int i = 1; i < resolved.length; i++) {
			byte val = levels[i];
			byte prop = 0;
			// Only words up to prefixLimit have props and packed two-level bytes, so props needs
			// at least prefixLimit + 1 slots.
			if (i <= prefixLimit) {
				prop = props[i];
			}
			// -1 or the 0x10 flag means the word has no level
			if (val == -1 || (prop & 0x10) != 0) {
				resolved[i] = (byte) 99;
			}
			else if (i > prefixLimit) {
				resolved[i] = val;
			}
			else {
				// Bits 4 to 6 hold one level and bits 0 to 2 the other. For example, val 0x35
				// gives upper 3 and lower 5; the masks also drop the sign extension of a negative
				// byte.
				byte upperLevel = (byte)((val >> 4) & 0x07);
				byte lowerLevel = (byte)(val & 0x07);
				
				// Choose the upper or lower bits depending
				// on the default for the word's code
				int hash = hashes[i];
				int key = currentKey;
				// For example, a word with hash 12 under searchKey 4 takes its upper level,
				// because defaults[12] is 4.
				if (defaults[hash] == key) {
					resolved[i] = upperLevel;
				}
				else {
					resolved[i] = lowerLevel;
				}
			}
		}
		
		int keyValue = searchKey;
		// Choose the list with the correct key
		if (keyValue == 34) {
			keyValue = 13;
		}
		else if (keyValue != 1 && keyValue != 4 && keyValue != 13) {
			keyValue = 10;
		}
		
		// Apply the groups for the chosen key
		WordGroupSet store = null;
		
		// The first set with a matching key wins, and groups must have been set beforehand.
		for (int i = 0; i < groups.length; i++) {
			if (groups[i].getKey() == keyValue) {
				store = groups[i];
				break;
			}
		}
		
		if (store != null) {
			ArrayList groups = store.getGroups();
			// A word's new level is the position of its group in the list, so words in the first
			// group get 0 and words in the second get 1.
			for (int i = 0; i < groups.size(); i++) {
				int[] group = (int[]) groups.get(i);
				for (int j = 0; j < group.length; j++) {
					int wordIndex = group[j];
					if (resolved[wordIndex] != (byte) 99) {
						// Don't alter the ignored words
						resolved[wordIndex] = (byte) i;
					}
				}
			}
		}

		// Do the same for the secondary set
		store = null;
		
		// This runs after the primary groups, so a word listed in both ends with its secondary
		// position.
		for (int i = 0; i < secondaryGroups.length; i++) {
			if (secondaryGroups[i].getKey() == keyValue) {
				store = secondaryGroups[i];
				break;
			}
		}
		
		if (store != null) {
			ArrayList groups = store.getGroups();
			for (int i = 0; i < groups.size(); i++) {
				int[] group = (int[]) groups.get(i);
				for (int j = 0; j < group.length; j++) {
					int wordIndex = group[j];
					if (resolved[wordIndex] != 99) {
						// Don't alter the ignored words
						resolved[wordIndex] = (byte) i;
					}
				}
			}
		}
		
		computeBestLevels(owner);
	}

	// Sets each store's best levels from the resolved levels of the current key
	private void computeBestLevels(final Database owner) {
		// Build levels for the stores
		WordStore[] allStores = owner.getStoreSet().getWordStores();
		
		// Stores 1 to 20 are read, so the array needs at least 21 slots.
		for (int i = 1; i <= 20; i++) {
			WordStore mainStore = allStores[i];
			// Prepare the array for the levels
			mainStore.bestLevels = new byte[mainStore.count];
			
			// The word ids for entry j sit between offsets[j] and offsets[j + 1]. Carrying the
			// previous end forward relies on offsets[0] being 0, which buildIndex ensures.
			int startOffset = 0;
			// Find the best level for this word
			for (int j = 0; j < mainStore.count; j++) {
				int endOffset = mainStore.offsets[j + 1];
				if (endOffset - startOffset > 0) {
					int wordIndex = -1;
					int bestLevel = 99;
					for (int k = startOffset; k < endOffset; k++) {
						wordIndex = mainStore.wordIds[k];
						
						// Masking with 0xFF reads the byte as unsigned, so 99 stays 99. For
						// example, linked words with levels 3, 99 and 5 give a best level of 3.
						int currentLevel = resolved[wordIndex] & 0xFF;
						if (currentLevel < bestLevel) {
							bestLevel = currentLevel;
						}
					}
					mainStore.bestLevels[j] = (byte) bestLevel;
				}
				else {
					// An entry with no linked words gets 99, the same value as a word with no
					// level.
					mainStore.bestLevels[j] = (byte) 99;
				}
				startOffset = endOffset;
			}
		}
		
		// A cache miss in computeResolved allocates a new array, so arrays already in the cache
		// are never overwritten later.
		if (cached) {
			cache.put(currentKey, resolved);
		}
	}
	
	/**
	 * Builds, for each store entry, the list of words linked to it as offsets plus wordIds. The
	 * first pass counts, the prefix sums give positions, and the second pass fills.
	 */
	public void buildIndex(Database owner, boolean useCategory) {
		WordStore[] stores = storeSet.getWordStores();
		
		for (int i = 1; i <= 20; i++) {
			WordStore store = stores[i];
			store.counts = new int[store.count];
			store.fillCount = 0;
		}
		
		// Storages 1 to 21 each get a wordIndexes array recording which word refers to each of
		// their entries; if two words refer to the same entry, the later one is kept.
		for (int i = 1; i <= 21; i++) {
			Storage store = blockSet.getStorages()[i];
			store.wordIndexes = new int[store.wordCount];
		}
		
		// An entry whose levelFlags value equals this flag gets no linked words; the flag is 100
		// with categories and 10 without.
		int excludedFlag = 100;
		if (!useCategory) {
			excludedFlag = 10;
		}
		
		// A key number of 6000000 or more names a Storage entry whose items link to words, and a
		// number below 2000000 names a word-store entry directly; other values are skipped. For
		// example, 6234567 becomes 234567 in storage 3, and an item 345678 lands in word store 4.
		for (int i = 1; i <= wordCount; i++) {
			int keyValue = keyNumbers[i];
			if (keyValue >= 6000000) {
				keyValue -= 6000000;
				Storage store = blockSet.getStorages()[(keyValue / 100000) + 1];
				int localIndex = keyValue - store.startIndex;
				store.wordIndexes[localIndex] = i;
				int start = store.itemOffsets[localIndex];
				int end = store.itemOffsets[localIndex + 1];
				
				for (int k = start; k < end; k++) {
					int item = store.items[k];
					// Items from 2000000 up are skipped too, since only the word branch below does
					// anything.
					if (item >= 10000000) {
						continue;
					}
					else if (item < 2000000) {
						// This is a word
						WordStore site = stores[(item / 100000) + 1];
						int second = item - site.startIndex;
						if (site.levelFlags[second] != excludedFlag) {
							site.counts[second]++;
							site.fillCount++;
						}
					}
				}
			}
			else if (keyValue < 2000000) {
				WordStore store = stores[(keyValue / 100000) + 1];
				int localIndex = keyValue - store.startIndex;
				if (store.levelFlags[localIndex] != excludedFlag) {
					store.counts[localIndex]++;
					store.fillCount++;
				}
			}
		}
		
		// counts become start offsets and are then zeroed for reuse as fill cursors. For example,
		// counts 2, 0, 3 give offsets 0, 2, 2, 5.
		for (int i = 1; i <= 20; i++) {
			WordStore store = stores[i];
			store.offsets = new int[store.count + 1];
			store.wordIds = new int[store.fillCount];
			
			store.fillCount = 0;
			int marker = 0;
			
			for (int j = 0; j < store.count; j++) {
				store.offsets[j] = marker;
				marker += store.counts[j];
				store.counts[j] = 0;
			}
			store.offsets[store.count] = marker;
		}
		
		// This pass must apply exactly the same tests as the counting pass, or wordIds would be
		// overrun or left with unfilled slots.
		for (int i = 1; i <= wordCount; i++) {
			int keyValue = keyNumbers[i];
			if (keyValue >= 6000000) {
				keyValue -= 6000000;
				Storage store = blockSet.getStorages()[(keyValue / 100000) + 1];
				int localIndex = keyValue - store.startIndex;
				
				int start = store.itemOffsets[localIndex];
				int end = store.itemOffsets[localIndex + 1];
				
				for (int k = start; k < end; k++) {
					int item = store.items[k];
					if (item >= 10000000) {
						continue;
					}
					else if (item < 2000000) {
						// This is a word
						WordStore site = stores[(item / 100000) + 1];
						int second = item - site.startIndex;
						if (site.levelFlags[second] != excludedFlag) {
							int start2 = site.offsets[second];
							// Because i rises, the word ids of each entry end up in ascending
							// order.
							site.wordIds[start2 + site.counts[second]] = i;
							site.counts[second]++;
						}
					}
				}
			}
			else if (keyValue < 2000000) {
				WordStore store = stores[(keyValue / 100000) + 1];
				int second = keyValue - store.startIndex;
				if (store.levelFlags[second] != excludedFlag) {
					int start = store.offsets[second];
					store.wordIds[start + store.counts[second]] = i;
					store.counts[second]++;
				}
			}
		}
		
		for (int i = 1; i <= 20; i++) {
			// Not needed after this
			stores[i].counts = null;
		}
	}

	public final short[] getHashes() {
		return hashes;
	}

	/**
	 * With caching on, the result is the array for that key, or null if it was never computed.
	 * Without caching the key is ignored and the last computed array is returned.
	 */
	public final byte[] getResolved(int searchKey) {
		if (cached) {
			return (byte[]) cache.get(searchKey);
		}
		else {
			return resolved;
		}
	}
	
	public String readLongString(int index) {
		byte[] buffer = stringData;
		// Indexes from 5000000 up map to a slot in stringOffsets, and an offset of 0 means there
		// is no string.
		int offset = stringOffsets[index - 5000000];
		if (offset == 0) {
			return null;
		}
		// A single unsigned length byte limits the text to 255 bytes. For example, the bytes 3,
		// 'a', 'b', 'c' decode to "abc".
		int length = buffer[offset] & 0xFF;
		try {
			String text = new String(buffer, offset + 1, length, "UTF-8");
			return text;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	public byte[] getProps() {
		return props;
	}
	
	public String readShortString(int index) {
		byte[] buffer = stringData;
		// The index minus 2000000 is the byte position of the length prefix itself. For example,
		// index 2000010 reads the length at byte 10 and the text from byte 11.
		int startByte = index - 2000000;
		int length = buffer[startByte] & 0xFF;
		startByte++;
		try {
			String text = new String(buffer, startByte, length, "UTF-8");
			return text;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final byte[] getExtras() {
		return extras;
	}

	public final int[] getKeyNumbers() {
		return keyNumbers;
	}

	public final int getWordCount() {
		return wordCount;
	}

	public int[] getWordIndexes() {
		return wordIndexes;
	}

	public int[] getLookupIndex() {
		return lookupIndex;
	}

	public int[] getOffsets() {
		return offsets;
	}

	
	public Entry getEntry(Database db, int wordIndex) {
		Entry entry = ThingFactory.readThing(db, keys[wordIndex], wordIndex);
		return entry;
	}

	public final byte[] getCodes() {
		return tags;
	}

	public final byte[] getKeys() {
		return keys;
	}

	public final byte[] getLevels() {
		return levels;
	}

	public final int getCode(int index) {
		return codes[index];
	}

	public final int[] getCodeArray() {
		return codes;
	}
	
	public byte[] getFlags() {
		return flags;
	}

	
	// Collect the entries linked to a word that match the subset and the filter.
	// If showIndividual is set, only the given entry is returned.
	public ArrayList collectMatches(Database db, int searchKey, int subset, 
			boolean showIndividual, Filter filter) {
		ArrayList matches = new ArrayList();
		Describer describer = new Describer(db);
		// Here searchKey is the word itself: a single match is returned, and its name is resolved
		// only when its thing's code is not 1.
		if (showIndividual) {
			Entry individual = getEntry(db, searchKey);
			int thingIndex = individual.getThingIndex();
			int genre = Entry.getCode(keys[thingIndex]);
			if (genre != 1) {
				individual.resolveName(db, describer);
			}
			
			Match individualMatch = new Match(individual.getThingIndex(), 
					individual.getGenreIndex(), 
					individual.getName(), individual.getDisplayName(), 
					individual.getFullName(), individual.isSupported());
			matches.add(individualMatch);
			if (individual instanceof PairThing) {
				PairThing pair = (PairThing) individual;
				individualMatch.setPair(pair.getFirstPart(), pair.getSecondPart());
			}
			
			return matches;
		}
		
		// Otherwise searchKey is a word index whose store entry lists the linked words built by
		// buildIndex.
		int wordIndex = searchKey;
		int blockIndex = storeSet.blockOf(wordIndex);
		WordStore store = storeSet.getWordStores()[blockIndex];
		
		int baseIndex = wordIndex - store.startIndex;
		
		int startIndex = store.offsets[baseIndex];
		int endIndex = store.offsets[baseIndex + 1];
		
		// Collect the matches
		// Start with the word itself
		if (subset == 1) {
			Match entryMatch = new Match(wordIndex, db.getGenre(wordIndex, true));
			matches.add(entryMatch);
		}
		
		boolean filtered = filter.isActive();
		
		// If the current language's levels are not loaded yet, they are loaded first and then read
		// again.
		boolean mustChooseLanguage = LanguageSupport.usesLanguageLevels(AppState.getCourse().language);
		byte[] levels = null;
		if (mustChooseLanguage) {
			int currentLanguage = AppState.currentLanguage;
			byte[] retrieved = db.getLevelCache().getLevels(currentLanguage);
			if (retrieved == null) {
				db.loadLevels(currentLanguage);
			}
			levels = db.getLevelCache().getLevels(currentLanguage);
		}
		
		for (int i = startIndex; i < endIndex; i++) {
			int matchIndex = store.wordIds[i];
			
			boolean individual = false;
			if (keyNumbers[matchIndex] >= 6000000) {
				individual = true;
			}
		
			Entry entry = getEntry(db, matchIndex);
			if (Entry.getCode(keys[entry.getThingIndex()]) != subset) {
				continue;
			}
			
			// Words above level 7 are skipped; words past the end of the levels array are kept.
			if (mustChooseLanguage && 	(matchIndex < levels.length && levels[matchIndex] > 7)) {
				continue;
			}
			
			if (filtered && rejects(entry, filter)) {
				continue;
			}
			
			Match match = new Match(entry.getThingIndex(), entry.getGenreIndex(), 
					entry.getName(), entry.getDisplayName(), entry.getFullName(), 
					entry.isSupported());
			if (!individual && subset == 1) {
				matches.set(0, match);
			}
			else {
				matches.add(match);
				if (subset != 1) {
					entry.resolveName(db, describer);
					match.setDisplayName(entry.getDisplayName());
					if (subset == 2) {
						// This assumes every subset 2 entry is a PairThing; the cast throws
						// ClassCastException otherwise.
						PairThing pair = (PairThing) entry;
						match.setPair(pair.getFirstPart(), pair.getSecondPart());
					}
				}
			}
		}
		// The list is sorted by the natural order of Match, including the subset 1 placeholder.
		Collections.sort(matches);
		return matches;
	}

	public byte[] getStringData() {
		return stringData;
	}
	
	public String readString(int index) {
		// Indexes below 5000000 are offsets into stringData, and higher ones go through the
		// stringOffsets table.
		if (index < 5000000) {
			return readShortString(index);
		}
		else {
			return readLongString(index);
		}
	}
}
