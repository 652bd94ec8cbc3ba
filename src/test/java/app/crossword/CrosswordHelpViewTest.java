/*
 * Drives the crossword helper screen end to end through the shared App.screens manager: synthetic
 * taps and typed keys go in, and a Recorder graphics records every string painted, so assertions
 * read the visible text. start builds one helper for the whole class, and crossword() shows it
 * again in crossword mode before each test. Private widgets are reached by reflection and tapped
 * at their centres. The static helper, the position map and any setting picked through the menus
 * carry over between tests, which is why most tests that change a setting pick its first option
 * again before they end.
 */
package app.crossword;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.game.view.App;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.platform.PlatformHost;
import app.storage.DictionaryLoader;
import widget.Component;

class CrosswordHelpViewTest {
    /**
     * One helper serves every test, so a mode, input text or setting left by one test is what the
     * next one starts from, apart from what crossword() resets.
     */
    static CrosswordHelpView helper;
    /** Where each text was drawn last. */
    static final java.util.Map<String, int[]> at = new java.util.HashMap<>();

    /** Paints the window and returns every text drawn. */
    static List<String> paint() {
        List<String> texts = new ArrayList<>();
        // The 480 x 800 image matches the window size set in start and restored last by the layout
        // test, so the whole screen is painted into it.
        BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_ARGB);
        App.screens.paint(new Recorder(image.createGraphics(), texts));
        return texts;
    }

    /**
     * Passes each drawn string to the shared list and to the at map before drawing it. create is
     * overridden so that graphics made for sub-areas are Recorders too, writing into the same
     * list; without it, text drawn inside child areas would go unrecorded.
     */
    static class Recorder extends Graphics {
        final Graphics2D g;
        final List<String> texts;

        Recorder(Graphics2D g, List<String> texts) {
            super(g);
            this.g = g;
            this.texts = texts;
        }

        @Override
        public Graphics create(int x, int y, int w, int h) {
            return new Recorder((Graphics2D) g.create(x, y, w, h), texts);
        }

        @Override
        public void drawString(String text, int x, int y, Paint paint) {
            texts.add(text);
            // A text drawn more than once keeps only its latest position, because put replaces the
            // earlier entry.
            at.put(text, new int[] {x, y});
            super.drawString(text, x, y, paint);
        }
    }

    /**
     * Looks the field up on the object's own class first and then on each superclass in turn, so
     * inherited private fields are found; a name declared nowhere ends in a NullPointerException
     * once the walk passes Object.
     */
    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                // Needed because the fields read here are private to the view classes.
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    /**
     * A press followed by a release at the same point; a press and release at different points
     * does not click a button.
     */
    static void tap(int x, int y) {
        App.screens.onTouch(new TouchEvent(TouchEvent.DOWN, x, y));
        App.screens.onTouch(new TouchEvent(TouchEvent.UP, x, y));
    }

    static void tap(Object widget) {
        Component c = (Component) widget;
        // Taps the middle of the widget's bounds, so its left and top must already hold laid-out
        // screen positions.
        tap(c.left + c.width / 2, c.top + c.height / 2);
    }

    /** Types into the pattern input, replacing what it held. */
    static void type(String text) throws Exception {
        type("patternInput", text);
    }

    /**
     * Tapping the named input comes first, so the backspaces and letters go to it. The 20
     * backspaces clear at most 20 old characters before the new text is typed. An empty text only
     * clears the input.
     */
    static void type(String input, String text) throws Exception {
        tap(field(helper, input));
        for (int i = 0; i < 20; i++) {
            App.screens.onKeyTyped('\b');
        }
        for (char c : text.toCharArray()) {
            App.screens.onKeyTyped(c);
        }
    }

    /** Picks a mode in the helper's mode chooser: 0 crossword, 1 clue, 2 anagram, 3 codeword, 4 cryptic. */
    static void mode(int row) throws Exception {
        // Tapping the label opens the chooser. Each of its five rows is taken as one fifth of its
        // height, and the tap lands in the middle of the chosen row: on a 250-pixel list, row 2 is
        // hit at top + 100 + 25.
        tap(field(helper, "modeLabel"));
        Component list = (Component) field(helper, "modeChooser");
        tap(list.left + 10, list.top + row * list.height / 5 + list.height / 10);
    }

    static List<String> results() throws Exception {
        List<String> texts = paint();
        // Returns the painted texts from the first one that starts with "Results: " to the end, so
        // index 0 is always the count line. Painting with no such line makes get() throw
        // NoSuchElementException.
        return texts.subList(texts.indexOf(texts.stream().filter(t -> t.startsWith("Results: ")).findFirst().get()), texts.size());
    }

    @BeforeEach
    void crossword() throws Exception {
        // Shows the helper again and picks crossword mode, because an earlier test may have ended
        // on another screen or in another mode.
        App.screens.showScreen(helper);
        mode(0);
    }

    @BeforeAll
    static void start() throws Exception {
        // Points the data property at a new temporary directory before the platform is created.
        System.setProperty("wordquiz.data", Files.createTempDirectory("h8").toString());
        PlatformHost.create();
        DictionaryLoader.start("CH");
        // The window is sized before the helper is created and made the main view.
        App.screens.setSize(480, 800);
        helper = CrosswordHelpView.create();
        App.screens.setMainView(helper);
        App.screens.showScreen(helper);
    }

    @Test
    void typingAPatternShowsTheMatchingWordsWithTheirDescriptions() throws Exception {
        // Judging by the results, '?' matches any single letter: C?T finds CAT, COT and CUT but
        // not CUP.
        type("C?T");
        List<String> texts = results();
        assertTrue(texts.containsAll(List.of("Results: 3", "CAT", "COT", "CUT", "Common words")), texts.toString());
        assertFalse(texts.contains("CUP"));

        // CUT is painted last, so the field holds its Define control. The tap opens a Session
        // screen, and BACK must bring back the same helper.
        tap(field(helper, "clueNumberLabel")); // "Define" of the row painted last, CUT
        assertTrue(App.screens.getCurrentScreen() instanceof app.session.Session);
        assertTrue(paint().contains("cut: word"), paint().toString());
        App.screens.onKey(graphics.Key.BACK);
        assertSame(helper, App.screens.getCurrentScreen());
    }

    @Test
    void eachModeFindsWhatItShould() throws Exception {
        // Anagram mode finds the words made of exactly the typed letters: TAC gives ACT and CAT.
        mode(2);
        type("TAC");
        assertTrue(results().containsAll(List.of("Results: 2", "ACT", "CAT")), results().toString());

        mode(3);
        // In codeword mode equal digits stand for equal letters, so 122 fits BEE, EGG and ZOO. The
        // clue input lists letters that are already placed, and these cannot be code letters, so S
        // rules out SEE.
        type("122");
        type("clueInput", "S");
        List<String> texts = results();
        assertTrue(texts.containsAll(List.of("BEE", "EGG", "ZOO")), texts.toString());
        assertFalse(texts.contains("SEE"), "a letter already placed is no code letter");

        mode(4);
        type("???");
        // In cryptic mode the clue "scatter" holds the letters of both ACT and CAT. The order
        // checkbox keeps only CAT, which appears in order inside sCATter, while the A of ACT comes
        // after the C.
        type("clueInput", "scatter");
        assertTrue(results().containsAll(List.of("Results: 2", "ACT", "CAT")), results().toString());
        tap(field(helper, "orderCheckbox"));
        assertTrue(results().containsAll(List.of("Results: 1", "CAT")), results().toString());

        mode(1);
        // Clue mode with an empty pattern matches the clue "actor" to CAT. The clue input is
        // cleared afterwards so that later tests do not inherit it.
        type("");
        type("clueInput", "actor");
        assertTrue(results().containsAll(List.of("Results: 1", "CAT")), results().toString());
        type("clueInput", "");
    }

    @Test
    void aToggleNarrowsTheResults() throws Exception {
        type("UFO");
        // UFO is found only among abbreviations, so switching that group off leaves 0 results. The
        // second tap switches it back on for later tests.
        assertTrue(results().containsAll(List.of("Results: 1", "Abbreviations")), results().toString());
        tap(field(helper, "abbreviationsToggle"));
        assertTrue(results().contains("Results: 0"), results().toString());
        tap(field(helper, "abbreviationsToggle"));
    }

    @Test
    void moreResultsAppends() throws Exception {
        type("???");
        // A count ending in "+" means more results can be loaded. Removing every non-digit from
        // "Results: 25+" gives a batch of 25, so after one more load the count should read
        // "Results: 50+".
        String count = results().get(0);
        assertTrue(count.endsWith("+"), count);
        int batch = Integer.parseInt(count.replaceAll("\\D", ""));
        Component list = (Component) field(helper, "clueListView");
        int x = list.left + list.width / 2, y = list.top + list.height / 2;
        // Dragging 5000 pixels up scrolls the list to its end. The paint that follows lays the
        // list out again before the more-results label is tapped.
        App.screens.onTouch(new TouchEvent(TouchEvent.DOWN, x, y));
        App.screens.onTouch(new TouchEvent(TouchEvent.MOVE, x, y - 5000));
        App.screens.onTouch(new TouchEvent(TouchEvent.UP, x, y - 5000));
        paint();
        tap(field(helper, "moreResultsLabel"));
        assertEquals("Results: " + 2 * batch + "+", results().get(0));
    }

    @Test
    void aSettingsChangeReachesTheSearch() throws Exception {
        // Picks the first option of the first setting on the last menu page. The same ??? search
        // is then capped at 25 results per batch.
        pickSetting(1, 0, 0);
        type("???");
        assertTrue(results().contains("Results: 25+"), results().toString());
    }

    @Test
    void theWordListGroupsByProfession() throws Exception {
        type("CHER");
        // The Define control of CHER opens a details page. Its second child opens the word list
        // for that entry.
        assertTrue(results().containsAll(List.of("CHER", "Details")), results().toString());
        tap(field(helper, "clueNumberLabel"));
        assertTrue(paint().contains("CHER - American singer (born 1946) (1)"), paint().toString());
        tap(((List) field(((app.game.view.TitledPage) App.screens.getCurrentScreen()).getContent(), "children")).get(1));
        assertTrue(App.screens.getCurrentScreen() instanceof WordListFrame);
        assertTrue(paint().containsAll(List.of("Cher", "American singer (born 1946)")), paint().toString());

        // A person's word list with more than 20 entries comes grouped by profession.
        ArrayList people = new ArrayList();
        for (int i = 0; i < 25; i++) {
            app.search.Match m = new app.search.Match(i + 1, 2, "Smith " + i, "English person " + i, "", true);
            m.setPair(i < 15 ? "actor" : "writer", "English");
            people.add(m);
        }
        people.add(new app.search.Match(26, 2, "Smith", "A person", "", true)); // no profession: in no group
        WordListFrame frame = new WordListFrame(helper, null, new app.search.ListOptions());
        WordSearchHost host = new WordSearchHost() {
            ResultsListener listener;
            // The stub answers showWords at once with the prepared list through whatever listener
            // is set. The listener therefore has to be the frame before onSelectionChanged runs,
            // or the call would hit a null listener.
            public void showWords(String locale, String lang, app.search.SelectedEntry se, app.search.Filter state) { listener.onResults(people); }
            public void setResultsListener(ResultsListener l) { listener = l; }
            public void search(int g, String l, int a, String p, String c, int m, int f, app.search.Filter o) { }
            public void loadMore(int g, String l, String id, String p, String c, int m, int f, app.search.Filter o, app.solver.ClueBatch b) { }
            public void loadDictionary(int g, String l) { }
            public void loadRegionalList(String r, String l) { }
            public void setDetailScreen(WordDetailScreen d) { }
        };
        frame.setHost(host);
        frame.buildUi();
        host.setResultsListener(frame);
        frame.onSelectionChanged(new app.search.SelectedEntry("SMITH", null, 2, 0, 2), new app.search.Filter());
        App.screens.showScreen(frame);
        List<String> texts = paint();
        // The groups show their sizes, 15 and 10, with the actor group painted before the writer
        // group. The untitled match counts in neither.
        assertTrue(texts.indexOf("actor (15)") >= 0 && texts.indexOf("actor (15)") < texts.indexOf("writer (10)"), texts.toString());

        app.list.ScrollList table = (app.list.ScrollList) field(frame, "wordTable");
        // One and a half row heights down is the middle of the second row, the writer group.
        // Opening it lists Smith 15 to Smith 24 under the heading "SMITH (writer)" and leaves out
        // the actors.
        tap(table.left + 10, table.top + table.getRowHeight() * 3 / 2);
        texts = paint();
        assertTrue(texts.containsAll(List.of("SMITH (writer)", "Smith 15", "Smith 24")), texts.toString());
        assertFalse(texts.contains("Smith 0"));

        // Half a row height down is the first row of the opened group, Smith 15. Tapping it opens
        // its detail panel.
        tap(table.left + 10, table.top + table.getRowHeight() / 2);
        assertTrue(App.screens.getCurrentScreen() instanceof app.detail.DetailPanel);
        assertTrue(paint().containsAll(List.of("Smith 15", "English person 15")), paint().toString());
    }

    @Test
    void theLayoutFollowsTheWindowAndKeepsTheMenuButtonOnScreen() throws Exception {
        // Landscape must show the split layout and portrait the root layout. Portrait comes last,
        // so later tests paint into a window that matches the 480 x 800 image.
        for (int[] size : new int[][] {{800, 480}, {480, 800}}) {
            App.screens.setSize(size[0], size[1]);
            assertSame(field(helper, size[0] > size[1] ? "splitLayout" : "rootLayout"), field(helper, "shown"));
            Component menu = helper.menuButton();
            assertTrue(menu.left >= 0 && menu.left + menu.width <= size[0] && menu.width > 0, menu.left + " " + menu.width);
        }
    }

    /** Opens a page of the helper's menu, its items counted from the last, and returns its rows. */
    static List<widgets.Button> rows(int item) throws Exception {
        // MENU opens the side menu. The items are counted from the end, so item 1 taps the last
        // button, and the rows of the page that opens are returned.
        App.screens.onKey(graphics.Key.MENU);
        widgets.Button[] items = ((menus.ButtonMenu) field(helper, "sideMenu")).getButtons();
        tap(items[items.length - item]);
        return (List) field(((app.game.view.TitledPage) App.screens.getCurrentScreen()).getContent(), "rows");
    }

    /** Picks an option of a setting of a page of the helper's menu, and goes back. */
    static void pickSetting(int item, int row, int option) throws Exception {
        // The choice list's rows are taken to share one height, so option n is tapped at top +
        // height × n + height / 2: with 40-pixel rows, option 2 is hit 100 pixels down. BACK then
        // leaves the choice list.
        tap(rows(item).get(row));
        app.list.ScrollList choices = (app.list.ScrollList) ((app.game.view.TitledPage) App.screens.getCurrentScreen()).getContent();
        tap(choices.left + 10, choices.top + choices.getRowHeight(option) * option + choices.getRowHeight(option) / 2);
        App.screens.onKey(graphics.Key.BACK);
    }

    @Test
    void theExtraFiltersNarrowTheSearchAndShowTheirSummary() throws Exception {
        type("BEE");
        assertTrue(results().contains("Results: 1"), results().toString());
        // Option 1 of the first extra filter limits the search to the words shown in the summary
        // "Top 1.5K words", which leaves out BEE. Typing the pattern again runs the search anew.
        // Option 6 makes the summary go away.
        pickSetting(2, 0, 1);
        type("BEE");
        List<String> texts = paint();
        assertTrue(texts.containsAll(List.of("Top 1.5K words", "Results: 0")), texts.toString());
        pickSetting(2, 0, 6);
        assertFalse(paint().contains("Top 1.5K words"));
    }

    @Test
    void theProfessionFilterListsTheDictionarysProfessionsAndNarrowsTheSearch() throws Exception {
        type("????");
        assertFalse(results().contains("Results: 1"), results().toString());
        // The second filter row lists the professions of the dictionary. The two BACKs leave the
        // list and then the page.
        tap(rows(2).get(1));
        assertTrue(paint().containsAll(List.of("Not set", "actor", "singer", "writer")), paint().toString());
        App.screens.onKey(graphics.Key.BACK);
        App.screens.onKey(graphics.Key.BACK);
        // Option 8 leaves CHER as the only four-letter result. Option 0 is picked again at the end
        // so later tests search without a profession filter.
        pickSetting(2, 1, 8);
        type("????");
        assertTrue(results().containsAll(List.of("Results: 1", "CHER")), results().toString());
        pickSetting(2, 1, 0);
    }

    @Test
    void aTapTurnsTheMultiWordToggleOnAndOffAndItsRowShowsTheStoredValue() throws Exception {
        List<widgets.Button> rows = rows(2);
        // The last row of the filter page is the multi-word toggle. Each tap flips both its label
        // and the stored preference, and the second tap leaves the preference as it was before.
        widgets.Button toggle = rows.get(rows.size() - 1);
        tap(toggle);
        assertTrue(toggle.getText().endsWith(": Yes"), toggle.getText());
        assertTrue(app.settings.SettingsManager.getInstance().getDefaultPreferences().getBoolean("preferences.knownMultiWordOnly", false));
        tap(toggle);
        assertTrue(toggle.getText().endsWith(": No"), toggle.getText());
        App.screens.onKey(graphics.Key.BACK);
    }

    @Test
    void aCodewordPatternIsSearchedNormalised() throws Exception {
        mode(3);
        // The dash is reported but the search still runs on b22 and finds BEE. After BACK, the
        // empty invokeAndWait returns only once the Swing events queued before it have run, so the
        // input is read after it shows the pattern without its dash.
        type("b22-");
        assertTrue(results().containsAll(List.of("Results: 1", "BEE", "A dash is not allowed here")), results().toString());
        App.screens.onKey(graphics.Key.BACK);
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals("b22", ((app.widgets.TextInput) field(helper, "patternInput")).getText());
    }

    @Test
    void theKeysTypeTheLettersInTheChosenOrder() throws Exception {
        type("");
        // Taps the on-screen keys by where their letters were last drawn. Painting again before
        // each tap keeps the at positions current.
        for (String key : new String[] {"C", "?", "T"}) {
            paint();
            tap(at.get(key)[0], at.get(key)[1]);
        }
        assertTrue(results().containsAll(List.of("Results: 3", "CAT", "COT", "CUT")), results().toString());
        // Option 1 of the third setting on the last page lays the keys out in QWERTY order, which
        // shows as Q drawn above A and W left of E.
        pickSetting(1, 2, 1);
        tap(field(helper, "patternInput"));
        paint();
        assertTrue(at.get("Q")[1] < at.get("A")[1] && at.get("W")[0] < at.get("E")[0], "QWERTY order");
    }

    @Test
    void aSecondColumnLaysTheRowsOutAgain() throws Exception {
        type("NO");
        // The key is typed on its own because type would clear the input first. NO? gives two
        // results, and the number label of the list moves into the left half, a sign that the rows
        // now sit in two columns.
        App.screens.onKeyTyped('?');
        Component list = (Component) field(helper, "clueListView");
        assertTrue(results().containsAll(List.of("Results: 2", "NOT", "NOW")), results().toString());
        assertTrue((int) field(list, "numberLabelX") < list.width / 2);
    }

    @Test
    void theLanguageFilterKeepsToTheChosenLanguage() throws Exception {
        type("??E");
        assertTrue(results().containsAll(List.of("ARE", "ETE")), results().toString());
        // Option 2 of the fifth filter row keeps French words, option 1 the dictionary's own
        // English, and option 0 clears the filter for later tests.
        pickSetting(2, 4, 2); // French
        assertTrue(results().contains("ETE") && !results().contains("ARE"), results().toString());
        pickSetting(2, 4, 1); // the dictionary's own, English
        assertTrue(results().contains("ARE") && !results().contains("ETE"), results().toString());
        pickSetting(2, 4, 0);
    }

    @Test
    void aForeignWordsDefineShowsItsDictionaryText() throws Exception {
        pickSetting(2, 4, 2); // French
        type("??E");
        paint();
        tap(field(helper, "clueNumberLabel")); // "Define" of ETE
        // The texts are captured first, and BACK and the reset run before the assertion, so a
        // failing check still leaves the screen and the language setting as later tests expect.
        List<String> texts = paint();
        App.screens.onKey(graphics.Key.BACK);
        pickSetting(2, 4, 0);
        assertTrue(texts.contains("ete: word") && !String.join(" ", texts).contains("Results:"), texts.toString());
    }

    @Test
    void aPatternThatCannotBeSearchedCountsNoResults() throws Exception {
        type("cat");
        assertTrue(results().contains("Results: 1"), results().toString());
        // Adding a dash to a pattern that found one word makes the search count 0.
        App.screens.onKeyTyped('-');
        assertTrue(results().contains("Results: 0"), results().toString());
    }
}
