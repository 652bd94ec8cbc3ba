package app.search;

import java.util.TreeSet;

import app.crossword.ResultsListener;
import app.crossword.WordDetailScreen;
import app.crossword.WordSearchHost;
import app.dictionary.WordStore;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.solver.ClueBatch;
import app.solver.ClueEntry;
import app.solver.SolverListener;
import app.solver.WordFilter;
import data.Database;
import description.Describer;
import description.Entry;
import description.PairThing;

/**
 * The program's word search host. It searches the word stores of the dictionary for a pattern in
 * the mode of the search options and reports the results to the helper in batches of at most
 * the maximum number of results. For a word list it collects the entries of a word.
 */
public class WordSearchEngine implements WordSearchHost {
    /** The word-kind flags of the helper's toggles. */
    public static final int COMMON = 1, ABBREVIATIONS = 2, PHRASES = 4, PROPER_NOUNS = 8, EXTENDED = 16;
    /** Entries above this level belong to the extended lists. */
    private static final int MAIN_LEVEL = 7;

    private final SolverListener listener;
    private ResultsListener resultsListener;
    private Database db;
    private String[] wordLists;

    public WordSearchEngine(SolverListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadDictionary(int gameId, String lang) {
        db = Database.get(lang);
        wordLists = new String[] { null, PlatformHost.instance.getString(Strings.COMMON_WORDS), PlatformHost.instance.getString(Strings.ABBREVIATIONS),
                PlatformHost.instance.getString(Strings.PHRASES), PlatformHost.instance.getString(Strings.PROPER_NOUNS), PlatformHost.instance.getString(Strings.EXTENDED_LISTS) };
        // The filter goes first: word lists that arrive without a filter reset the helper's settings.
        listener.onFilterChanged(collectWordSet(lang));
        listener.onWordLists(wordLists);
    }

    /** A region with a dictionary of its own, such as de_CH, is searched instead of the language's one. */
    @Override
    public void loadRegionalList(String region, String lang) {
        if (Database.class.getResource("/" + lang + "_" + region + "_dictionary.txt") != null) {
            db = Database.get(lang + "_" + region);
        }
    }

    /** The detail screen opens its word lists on this host. */
    @Override
    public void setDetailScreen(WordDetailScreen screen) {
        screen.setSearchHost(this);
    }

    @Override
    public void search(int gameId, String lang, int attempt, String pattern, String clue, int maxResults, int flags, Filter options) {
        listener.onResults(find(pattern, clue, maxResults, flags, options, 0));
    }

    @Override
    public void loadMore(int gameId, String lang, String clientId, String pattern, String clue, int maxResults, int flags, Filter options, ClueBatch last) {
        listener.onMoreResults(last.next < 0 ? new ClueBatch() : find(pattern, clue, maxResults, flags, options, last.next));
    }

    @Override
    public void showWords(String localeName, String langName, SelectedEntry se, Filter state) {
        resultsListener.onResults(db.getIndex().collectMatches(db, se.wordIndex, se.subset, false, state));
    }

    @Override
    public void setResultsListener(ResultsListener listener) {
        resultsListener = listener;
    }

    /** The professions and nationalities of the dictionary's people and the kinds of its other entries. */
    private WordFilter collectWordSet(String lang) {
        TreeSet professions = new TreeSet(), nationalities = new TreeSet(), placeTypes = new TreeSet();
        for (int t = 1; t <= db.getIndex().getWordCount(); t++) {
            Entry e = db.getIndex().getEntry(db, t);
            if (e instanceof PairThing) {
                addName(professions, ((PairThing) e).getFirstPart());
                addName(nationalities, ((PairThing) e).getSecondPart());
            } else if (e != null && e.getGenreIndex() == 4) {
                addName(placeTypes, e.getKindName());
            }
        }
        WordFilter set = new WordFilter();
        set.profession = professions.isEmpty() ? null : (String[]) professions.toArray(new String[0]);
        set.nationality = nationalities.isEmpty() ? null : (String[]) nationalities.toArray(new String[0]);
        set.placeType = placeTypes.isEmpty() ? null : (String[]) placeTypes.toArray(new String[0]);
        set.placeTypeValue = set.placeType;
        set.languageCode = lang;
        return set;
    }

    private static void addName(TreeSet names, String name) {
        if (name != null) {
            names.add(name);
        }
    }

    /**
     * Searches from the given global spelling index on, in order of length and then of the
     * stores. A full batch notes where the next one starts.
     */
    private ClueBatch find(String pattern, String clue, int max, int flags, Filter options, int from) {
        ClueBatch batch = new ClueBatch();
        String letters = pattern.replace("-", "");
        String[] words = pattern.split("-");
        WordStore[] stores = db.getStoreSet().getWordStores();
        int first = letters.length() > 0 ? letters.length() : 1;
        int last = letters.length() > 0 ? Math.min(letters.length(), 20) : 20;
        for (int length = Math.max(first, from / 100000 + 1); length <= last; length++) {
            WordStore store = stores[length];
            for (int j = Math.max(0, from - store.startIndex); j < store.count; j++) {
                String word = new String(store.letters, j * length, length, java.nio.charset.StandardCharsets.ISO_8859_1);
                if (!matches(options.searchMode, letters, clue, word, options.ordered)) {
                    continue;
                }
                ClueEntry entry = describe(store, j, word, words, clue, flags, options);
                if (entry == null) {
                    continue;
                }
                if (batch.words.size() == max) {
                    batch.next = store.startIndex + j;
                    return batch;
                }
                batch.words.add(entry);
            }
        }
        return batch;
    }

    /** Whether a spelling fits the pattern in the given mode. */
    private static boolean matches(SearchMode mode, String pattern, String clue, String word, boolean ordered) {
        switch (mode) {
            case ANAGRAM:
                return isAnagram(pattern, word);
            case CODEWORD:
                return fitsCodeword(pattern, clue, word);
            case CRYPTIC:
                return fits(pattern, word) && hides(clue.replaceAll("[^\\p{L}]", ""), word, ordered);
            case CLUE:
                return pattern.length() == 0 || fits(pattern, word);
            default:
                return fits(pattern, word);
        }
    }

    /** Letters must be equal; '?' stands for any letter. */
    private static boolean fits(String pattern, String word) {
        if (pattern.length() != word.length()) {
            return false;
        }
        for (int i = 0; i < word.length(); i++) {
            if (pattern.charAt(i) != '?' && pattern.charAt(i) != word.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** The word uses the pattern's letters, each '?' standing for one more letter. */
    private static boolean isAnagram(String pattern, String word) {
        if (pattern.length() != word.length()) {
            return false;
        }
        StringBuilder rest = new StringBuilder(word);
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '?') {
                int at = rest.indexOf(String.valueOf(c));
                if (at < 0) {
                    return false;
                }
                rest.deleteCharAt(at);
            }
        }
        return true;
    }

    /**
     * Each digit 1-9 stands for one letter and different digits for different letters. Letters
     * already placed, in the pattern or in the clue text, are not taken by a digit or a '?'.
     */
    private static boolean fitsCodeword(String pattern, String clue, String word) {
        if (pattern.length() != word.length()) {
            return false;
        }
        char[] code = new char[10];
        String placed = clue + pattern;
        for (int i = 0; i < word.length(); i++) {
            char p = pattern.charAt(i), c = word.charAt(i);
            if (p >= '1' && p <= '9') {
                if (code[p - '0'] == 0) {
                    if (placed.indexOf(c) >= 0 || new String(code).indexOf(c) >= 0) {
                        return false;
                    }
                    code[p - '0'] = c;
                } else if (code[p - '0'] != c) {
                    return false;
                }
            } else if (p == '?' ? placed.indexOf(c) >= 0 : p != c) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ordered: the word runs through the clue's letters as they stand. Unordered: some run of
     * the clue's letters as long as the word is an anagram of it.
     */
    private static boolean hides(String clue, String word, boolean ordered) {
        if (ordered) {
            return clue.contains(word);
        }
        for (int i = 0; i + word.length() <= clue.length(); i++) {
            if (isAnagram(clue.substring(i, i + word.length()), word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result row of a spelling from its dictionary entries, or null when the word-kind flags
     * or the filter leave none of them.
     */
    private ClueEntry describe(WordStore store, int j, String word, String[] words, String clue, int flags, Filter options) {
        Describer describer = null;
        String description = null;
        String text = word;
        boolean definition = false;
        int details = 0;
        int language = 0;
        boolean selected = options.profession == null && options.nationality == null && options.placeType == null;
        int start = store.offsets[j], end = store.offsets[j + 1];
        for (int i = start; i < end || (i == start && start == end); i++) {
            Entry entry = i < end ? db.getIndex().getEntry(db, store.wordIds[i]) : null;
            int level = entry == null ? 0 : db.getIndex().getResolved(0)[store.wordIds[i]];
            int entryLanguage = entry == null ? 0 : db.getLanguageIndex(store.wordIds[i]);
            if (options.languageIndex != 99 && entryLanguage != options.languageIndex) {
                continue;
            }
            String name = entry == null ? word.toLowerCase() : entry.getName();
            int kind = kindOf(entry, name);
            if ((flags & kind) == 0 || (level < 0 || level > MAIN_LEVEL) && (flags & EXTENDED) == 0) {
                continue;
            }
            if (kind == COMMON && options.standardWordRank != 10 && level > options.standardWordRank) {
                continue;
            }
            if (words.length > 1 && options.knownMultiWordOnly && !splitsAs(name, words)) {
                continue;
            }
            String line;
            if (entry == null || entry.getGenreIndex() == 1) {
                definition = true;
                // A foreign word's description is what the dictionary holds for it, which its Define shows.
                line = entryLanguage != 0 && entry.getKindName() != null ? name + ": " + entry.getKindName()
                        : wordLists[Integer.numberOfTrailingZeros(kind) + 1];
            } else {
                details++;
                if (describer == null) {
                    describer = new Describer(db);
                }
                entry.resolveName(db, describer);
                line = entry.getDisplayName();
            }
            selected |= isSelected(entry, options);
            if (description == null) {
                description = line;
                language = entryLanguage;
            }
            text += " " + name + " " + line;
        }
        if (description == null || !selected || options.searchMode == SearchMode.CLUE && !mentions(text.toUpperCase(), clue)) {
            return null;
        }
        return new ClueEntry(word, description, definition, details, language, store.startIndex + j);
    }

    /** A person or other entity is a proper noun, a capitalised name an abbreviation, a name of several words a phrase. */
    private static int kindOf(Entry entry, String name) {
        if (entry != null && entry.getGenreIndex() != 1 && entry.getGenreIndex() != 3) {
            return PROPER_NOUNS;
        }
        if (name.length() > 1 && name.equals(name.toUpperCase()) && !name.equals(name.toLowerCase())) {
            return ABBREVIATIONS;
        }
        if (name.indexOf(' ') >= 0 || name.indexOf('-') >= 0) {
            return PHRASES;
        }
        return Character.isUpperCase(name.charAt(0)) ? PROPER_NOUNS : COMMON;
    }

    /** Whether the name's words are as long as the pattern's words. */
    private static boolean splitsAs(String name, String[] words) {
        String[] parts = name.trim().split("[ -]+");
        if (parts.length != words.length) {
            return false;
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].length() != words[i].length()) {
                return false;
            }
        }
        return true;
    }

    /** Whether a person has the selected profession and nationality, or another entry the selected kind. */
    private static boolean isSelected(Entry entry, Filter options) {
        if (entry instanceof PairThing) {
            PairThing pair = (PairThing) entry;
            return (options.profession != null || options.nationality != null)
                    && (options.profession == null || options.profession.equals(pair.getFirstPart()))
                    && (options.nationality == null || options.nationality.equals(pair.getSecondPart()));
        }
        return entry != null && options.placeType != null && options.placeType.equals(entry.getKindName());
    }

    /** Every word of the clue text occurs in the text. */
    private static boolean mentions(String text, String clue) {
        for (String part : clue.split(" ")) {
            if (!text.contains(part)) {
                return false;
            }
        }
        return true;
    }
}
