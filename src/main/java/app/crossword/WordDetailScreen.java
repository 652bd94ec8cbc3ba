package app.crossword;

import java.util.ArrayList;

import app.dictionary.ResourceCache;
import app.game.view.App;
import app.game.view.TitledPage;
import app.layout.Grid;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.search.Filter;
import app.search.ListOptions;
import app.search.Match;
import app.search.SelectedEntry;
import app.solver.ClueEntry;
import app.solver.ClueLayout;
import app.solver.SolverListener;
import app.widgets.TextLabel;
import data.Database;

/**
 * The details of a word found by the helper: one row for each genre of its dictionary entries
 * (words, people, lists, other entries) with their number. A row opens the word list of those
 * entries; the first row looks the word up.
 */
public class WordDetailScreen extends TitledPage {
    private final WordFilterPanel prefs;
    private final SolverListener listener;
    private WordSearchHost searchHost;
    private ClueLayout layout = ClueLayout.One;
    private Grid rows;

    public WordDetailScreen(CrosswordHelpView owner, WordFilterPanel prefs, SolverListener listener) {
        super("WordDetail", owner);
        this.prefs = prefs;
        this.listener = listener;
    }

    public void setSearchHost(WordSearchHost searchHost) {
        this.searchHost = searchHost;
    }

    /** Two columns put the rows side by side. */
    public void setClueLayout(ClueLayout layout) {
        this.layout = layout;
    }

    public void prepare() {
        rows = new Grid(this, layout != ClueLayout.Two);
        setContent(rows);
    }

    public void showDetail(ClueEntry entry, Filter options) {
        setClue(entry, options);
        App.screens.showScreen(this);
    }

    public void setClue(ClueEntry clue, Filter options) {
        prepare();
        setTitle(clue.getWord());
        rows.add(new TextLabel(this, PlatformHost.instance.getString(Strings.DEFINE), e -> listener.onLookup(this, clue.getWord())), PlatformHost.instance.getMetrics().dp(48), 2);
        Database db = Database.get(ResourceCache.currentLanguage());
        for (int genre = 1; genre <= 4; genre++) {
            ArrayList matches = db.getIndex().collectMatches(db, clue.wordIndex, genre, false, options);
            if (genre == 1 ? !clue.hasDefinition() : matches.isEmpty()) {
                continue;
            }
            String label = ((Match) matches.get(0)).getDisplayName();
            SelectedEntry entry = new SelectedEntry(clue.getWord(), label == null ? clue.getDescription() : label, genre == 2 ? 2 : 1, clue.wordIndex, genre);
            rows.add(new TextLabel(this, entry.toString() + " (" + matches.size() + ")", e -> openList(entry, options)), PlatformHost.instance.getMetrics().dp(48), 2);
        }
        rebuildLayout();
    }

    /** Shows the word list of an entry; the frame receives the host's results. */
    private void openList(SelectedEntry entry, Filter options) {
        WordListFrame frame = new WordListFrame(this, prefs, new ListOptions());
        frame.setHost(searchHost);
        frame.buildUi();
        searchHost.setResultsListener(frame);
        frame.onSelectionChanged(entry, options);
        App.screens.showScreen(frame);
    }
}
