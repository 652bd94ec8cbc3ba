package data;

import app.dictionary.DictionaryIndex;
import app.dictionary.Storage;
import app.dictionary.StorageTable;
import app.dictionary.StoreSet;
import app.dictionary.WordGroupSet;
import app.dictionary.WordStore;
import app.solver.LanguageCodes;
import description.Entry;
import display.Formatter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A dictionary: its words by length, its things, their records and strings, and the labels that
 * describe them. It is read from the text file <lang>_dictionary.txt, one tab-separated line each:
 * <pre>
 * label  TABLE ID TEXT     a label (tables kind, meta, thing, category, codetext, codetitle,
 *                          codename, resource, display, link, alt)
 * word   SPELLING LEVEL LANGUAGE
 *                          a word, as a kind-99 thing named after its spelling
 * thing  KIND COUNT EXTRAS LEVEL SPELLINGS NAME RECORD LANGUAGE
 *                          a thing: SPELLINGS is one spelling, several joined by ',' or '-' for
 *                          none; RECORD is the record as space-separated values: $text a string,
 *                          {@literal @}Name a thing index, yN a year as a short (negative for
 *                          BC), sN a short, N a 24-bit number; '_' stands for a space
 * </pre>
 * LANGUAGE, which may be left out, is the code of a foreign entry's language (fr, de, it, la, es,
 * en); an entry without one is of the dictionary's own language.
 */
public class Database {
	/**
	 * DictionaryIndex.initDefaults overrides codes up to 283.
	 */
	private static final int CODE_COUNT = 300;
	private static final HashMap loaded = new HashMap();

	private final Language language;
	private final Formatter formatter;
	private final StoreSet storeSet = new StoreSet();
	private final DictionaryIndex index;
	private final LevelCache levelCache = new LevelCache();
	private final ThingTable thingTable = new ThingTable();
	private final HashMap labels = new HashMap();
	private String[] names;
	private byte[] languages;

	/**
	 * The shipped dictionary of a language, read on first use. A language that has none gets the
	 * English one, so its words are described with the English templates.
	 */
	public static synchronized Database get(String language) {
		Database db = (Database) loaded.get(language);
		if (db == null) {
			InputStream in = Database.class.getResourceAsStream("/" + language + "_dictionary.txt");
			if (in == null) {
				return get("en");
			}
			db = new Database(language, in);
			loaded.put(language, db);
		}
		return db;
	}

	public Database(String languageCode, InputStream in) {
		language = new Language(languageCode);
		ArrayList things = new ArrayList();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f[0].equals("label")) {
					labels.put(f[1] + ":" + f[2], f[3]);
				} else if (f[0].equals("word")) {
					things.add(new String[] {"thing", "99", "0", "0", f[2], f[1], f[1].toLowerCase(), "", f.length > 3 ? f[3] : ""});
				} else if (f[0].equals("thing")) {
					things.add(f);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		formatter = new Formatter(languageCode, new String[] {getMetaString(1)});
		Storage[] storages = new Storage[22];
		index = new DictionaryIndex(storeSet, new StorageTable(storages));
		fill(things, storages);
		storeSet.computeHashes();
		index.buildIndex(this, true);
		index.computeResolved(this, 0);
	}

	/**
	 * Puts the words into the stores by length, the things into the index arrays, and the
	 * spellings of things that have several into storage block 1.
	 */
	private void fill(ArrayList things, Storage[] storages) {
		int count = things.size();
		names = new String[count + 1];
		byte[] keys = new byte[count + 1];
		byte[] flags = new byte[count + 1];
		byte[] extras = new byte[count + 1];
		byte[] levels = new byte[count + 1];
		languages = new byte[count + 1];
		int[] codes = new int[count + 1];
		int[] keyNumbers = new int[count + 1];
		for (int t = 1; t <= count; t++) {
			names[t] = ((String[]) things.get(t - 1))[6].replace('_', ' ');
		}

		ArrayList[] spellings = new ArrayList[21];
		HashMap wordIndexes = new HashMap();
		ArrayList items = new ArrayList();
		ArrayList itemOffsets = new ArrayList();
		itemOffsets.add(0);
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		ByteArrayOutputStream strings = new ByteArrayOutputStream();
		strings.write(0);
		HashMap stringRefs = new HashMap();
		for (int t = 1; t <= count; t++) {
			String[] f = (String[]) things.get(t - 1);
			keys[t] = (byte) Integer.parseInt(f[1]);
			flags[t] = (byte) Integer.parseInt(f[2]);
			extras[t] = (byte) Integer.parseInt(f[3]);
			levels[t] = Byte.parseByte(f[4]);
			for (int i = 3; f.length > 8 && LanguageCodes.forIndex(i) != null; i++) {
				if (f[8].equals(LanguageCodes.forIndex(i)) && !f[8].equals(language.getCode())) {
					languages[t] = (byte) i;
				}
			}
			String[] words = f[5].equals("-") ? new String[0] : f[5].split(",");
			for (int i = 0; i < words.length; i++) {
				Integer g = (Integer) wordIndexes.get(words[i]);
				if (g == null) {
					int length = words[i].length();
					if (spellings[length] == null) {
						spellings[length] = new ArrayList();
					}
					g = (length - 1) * 100000 + spellings[length].size();
					spellings[length].add(words[i]);
					wordIndexes.put(words[i], g);
				}
				if (words.length == 1) {
					keyNumbers[t] = g;
				} else {
					items.add(g);
				}
			}
			if (words.length == 0) {
				keyNumbers[t] = 2000000;
			} else if (words.length > 1) {
				keyNumbers[t] = 6000000 + itemOffsets.size() - 1;
				itemOffsets.add(items.size());
			}

			codes[t] = records.size();
			String[] values = f.length > 7 && !f[7].isEmpty() ? f[7].split(" ") : new String[0];
			for (int i = 0; i < values.length; i++) {
				String v = values[i];
				char c = v.charAt(0);
				if (c == '$') {
					String text = v.substring(1).replace('_', ' ');
					Integer ref = (Integer) stringRefs.get(text);
					if (ref == null) {
						byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
						ref = 2000000 + strings.size();
						strings.write(bytes.length);
						strings.write(bytes, 0, bytes.length);
						stringRefs.put(text, ref);
					}
					write(records, ref, 3);
				} else if (c == '@') {
					write(records, findThing(v.substring(1)), 3);
				} else if (c == 'y') {
					int year = Integer.parseInt(v.substring(1));
					write(records, year < 0 ? 0x8000 | -year : year, 2);
				} else if (c == 's') {
					write(records, Integer.parseInt(v.substring(1)), 2);
				} else {
					write(records, Integer.parseInt(v), 3);
				}
			}
		}

		WordStore[] stores = new WordStore[21];
		for (int length = 1; length <= 20; length++) {
			ArrayList list = spellings[length] == null ? new ArrayList() : spellings[length];
			WordStore store = new WordStore(length, list.size(), (length - 1) * 100000, list.size());
			store.owner = this;
			store.letters = new byte[list.size() * length];
			for (int j = 0; j < list.size(); j++) {
				byte[] bytes = ((String) list.get(j)).getBytes(StandardCharsets.ISO_8859_1);
				System.arraycopy(bytes, 0, store.letters, j * length, length);
			}
			store.levelFlags = new byte[list.size()];
			stores[length] = store;
		}
		storeSet.setWordStores(stores);

		for (int b = 1; b <= 21; b++) {
			storages[b] = new Storage();
			storages[b].startIndex = (b - 1) * 100000;
			storages[b].itemOffsets = new int[] {0};
			storages[b].items = new int[0];
		}
		storages[1].wordCount = itemOffsets.size() - 1;
		storages[1].itemOffsets = toInts(itemOffsets);
		storages[1].items = toInts(items);

		index.setWordCount(count);
		index.setKeys(keys);
		index.setFlags(flags);
		index.setExtras(extras);
		index.setLevels(levels);
		index.setCodeValues(codes);
		index.setCodes(records.toByteArray());
		index.setKeyNumbers(keyNumbers);
		index.setStringData(strings.toByteArray());
		index.setStringOffsetValues(new int[1]);
		index.setProps(new byte[1]);
		index.setHashes(new short[count + 1]);
		index.setCategories(new int[count + 1]);
		index.setGroups(new WordGroupSet[0]);
		index.setSecondaryGroups(new WordGroupSet[0]);
	}

	private static void write(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = bytes - 1; i >= 0; i--) {
			out.write(value >> (8 * i));
		}
	}

	private static int[] toInts(ArrayList list) {
		int[] ints = new int[list.size()];
		for (int i = 0; i < ints.length; i++) {
			ints[i] = (Integer) list.get(i);
		}
		return ints;
	}

	private int findThing(String name) {
		name = name.replace('_', ' ');
		for (int t = 1; t < names.length; t++) {
			if (name.equals(names[t])) {
				return t;
			}
		}
		throw new IllegalArgumentException("No thing named " + name);
	}

	private String label(String table, int id) {
		return (String) labels.get(table + ":" + id);
	}

	/**
	 * The language of a thing as the search filter numbers it: 0 for the dictionary's own
	 * language, 3 to 8 for a foreign one (LanguageCodes).
	 */
	public int getLanguageIndex(int thing) {
		return languages[thing];
	}

	public DictionaryIndex getIndex() {
		return index;
	}

	public StoreSet getStoreSet() {
		return storeSet;
	}

	public int getCodeCount() {
		return CODE_COUNT;
	}

	public LevelCache getLevelCache() {
		return levelCache;
	}

	/**
	 * The shipped dictionaries have no language levels: the empty array keeps every thing.
	 */
	public void loadLevels(int languageId) {
		if (levelCache.getLevels(languageId) == null) {
			levelCache.setLevels(languageId, new byte[0]);
		}
	}

	/**
	 * The genre of the first thing linked to a spelling, or 1 (words) when none is.
	 */
	public int getGenre(int wordIndex, boolean direct) {
		WordStore store = storeSet.getWordStores()[storeSet.blockOf(wordIndex)];
		int j = wordIndex - store.startIndex;
		if (store.offsets[j] == store.offsets[j + 1]) {
			return 1;
		}
		return Entry.getCode(index.getKeys()[store.wordIds[store.offsets[j]]]);
	}

	public Language getLanguage() {
		return language;
	}

	public Formatter getFormatter() {
		return formatter;
	}

	public ThingTable getThingTable() {
		return thingTable;
	}

	/**
	 * A pointer below 2000000 is a thing, whose name is given; 0 gives null. Higher pointers are
	 * strings of the index.
	 */
	public String readString(int pointer, int unused, boolean whole) {
		if (pointer == 0) {
			return null;
		}
		return pointer < 2000000 ? names[pointer] : index.readString(pointer);
	}

	public String lookupName(int pointer, int unused, boolean whole) {
		return readString(pointer, unused, whole);
	}

	public String lookupKindName(int kind) {
		return label("kind", kind);
	}

	public String lookupAltName(int thingIndex) {
		return label("alt", thingIndex);
	}

	public String lookupDisplayName(int count) {
		return label("display", count);
	}

	public String getMetaString(int id) {
		return label("meta", id);
	}

	public String getThingLabel(int id) {
		return label("thing", id);
	}

	public String getCategoryLabel(int id) {
		return label("category", id);
	}

	public String getCodeText(int count) {
		return label("codetext", count);
	}

	public String getCodeTitle(int count) {
		return label("codetitle", count);
	}

	public String getCodeName(int count) {
		return label("codename", count);
	}

	public String getResourceString(int id) {
		return label("resource", id);
	}

	public String getLink(int count) {
		return label("link", count);
	}
}
