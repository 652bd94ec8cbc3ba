package app.session;

import java.util.ArrayList;

import app.dictionary.WordDictionary;
import app.dictionary.WordStore;
import app.game.view.App;
import app.game.view.Screen;
import app.game.view.TitledPage;
import data.Database;
import description.Describer;
import description.Entry;
import widgets.TextBlock;

/**
 * A lookup session: it shows what the dictionary says about a word, keeps the words looked up
 * in a history that Back walks through, and returns to its return screen at the end.
 */
public class Session extends TitledPage {
    private final ArrayList history = new ArrayList();
    private final TextBlock text;
    private Screen returnScreen;

    public Session() {
        super("Session", null);
        text = new TextBlock(this);
        text.setWrap(true);
        setContent(text);
    }

    public void clear() {
        setTitle("");
        text.setText("");
    }

    public void resetHistory() {
        history.clear();
    }

    public void setReturnScreen(Screen screen) {
        returnScreen = screen;
    }

    /**
     * Shows a word of the given language: the given patterns, or else one line per dictionary
     * entry of the word, its name and its description.
     */
    public void showWord(String word, String lang, String patterns) {
        history.add(new String[] { word, lang, patterns });
        setTitle(word);
        text.setText(patterns != null ? patterns : describe(word, lang));
        refresh();
    }

    private static String describe(String word, String lang) {
        Database db = Database.get(lang);
        String letters = new WordDictionary(lang).normalize(word).replaceAll("[^A-Z]", "");
        if (letters.length() == 0 || letters.length() > 20) {
            return word;
        }
        WordStore store = db.getStoreSet().getWordStores()[letters.length()];
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < store.count; j++) {
            if (!letters.equals(new String(store.letters, j * store.wordLength, store.wordLength, java.nio.charset.StandardCharsets.ISO_8859_1))) {
                continue;
            }
            for (int i = store.offsets[j]; i < store.offsets[j + 1]; i++) {
                Entry entry = db.getIndex().getEntry(db, store.wordIds[i]);
                if (entry == null) {
                    continue;
                }
                sb.append(entry.getName());
                if (entry.getGenreIndex() != 1) {
                    entry.resolveName(db, new Describer(db));
                    sb.append(": ").append(entry.getDisplayName());
                } else if (entry.getKindName() != null) {
                    sb.append(": ").append(entry.getKindName());
                }
                sb.append('\n');
            }
        }
        return sb.length() > 0 ? sb.toString().trim() : word;
    }

    /** Back shows the word looked up before, and after the first one the return screen. */
    @Override
    protected void onBack() {
        if (!history.isEmpty()) {
            history.remove(history.size() - 1);
        }
        if (history.isEmpty()) {
            App.screens.showScreen(returnScreen);
        } else {
            String[] last = (String[]) history.remove(history.size() - 1);
            showWord(last[0], last[1], last[2]);
        }
    }
}
