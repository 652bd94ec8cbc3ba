/*
 * A word-finding screen that searches a dictionary by pattern, clue or letters in one of five
 * puzzle modes and shows the matches in a scrolling list of one or two columns. startPuzzle must
 * run before anything else. It builds the inputs, toggles, keyboard and both layouts, and it sets
 * the controller and search host that later calls depend on. Text edits, toggles, the order
 * checkbox and the mode chooser all lead to refreshClues, which normalizes the inputs, derives the
 * word lengths and asks the search host to search. Results come back through onResults and
 * onMoreResults, which replace or extend the shared clues list that the header and list views read
 * when they paint. onActivate reapplies changed settings, and a click on a row opens a definition
 * or detail page, or hands the picked clue to the listener when matches are shown for a shop
 * screen.
 */
package app.crossword;

import app.session.Session;

import widget.ButtonStyle;
import widgets.Button;
import app.widgets.CheckBox;
import widget.OptionList;
import widget.SelectListener;
import widgets.ClickEvent;
import widgets.ClickListener;
import widget.Component;
import app.widgets.MessageLabel;
import app.widgets.Spacer;
import app.widgets.TextChangeListener;
import app.widgets.TextInput;
import app.widgets.TextLabel;
import app.widgets.ToggleButton;
import app.widgets.ToggleControl;
import app.widgets.ToggleListener;

import app.text.TextFitter;

import app.language.AppState;
import app.language.LayoutFlags;
import app.language.LanguageManager;

import java.util.ArrayList;

import app.loadgame.FilterPanel;
import app.loadgame.ShopScreen;

import app.game.view.TitledPage;
import app.game.view.App;
import app.game.view.Screen;

import app.puzzle.BaseRecord;
import app.puzzle.RecordView;

import app.settings.SettingsManager;
import app.settings.SettingsScreen;

import app.dictionary.ResourceCache;
import app.dictionary.SortOrders;
import app.dictionary.WordDictionary;

import app.platform.Colors;
import platform.DisplayMetrics;
import app.platform.DisplayMode;
import app.platform.Strings;
import app.platform.PlatformHost;
import app.platform.PlatformType;



import app.graphics.Alignment;
import app.graphics.Paint;
import app.graphics.Graphics;
import graphics.Key;

import app.layout.Grid;
import app.layout.ToolBar;

import app.keyboard.AnswerField;
import app.keyboard.KeyHandler;
import app.keyboard.KeyboardPanel;

import app.game.view.MenuScreen;
import app.solver.ClueBatch;
import app.solver.ClueEntry;
import app.solver.ClueLayout;
import app.solver.DetailRequest;
import app.solver.LanguageCodes;
import app.solver.PuzzleSetup;
import app.solver.PuzzleType;
import app.solver.SolverListener;
import app.solver.WordFilter;

import app.list.ScrollList;

import app.search.WordSearchEngine;

/**
 * An activity for finding single words using a variety of search modes.
 */
public class CrosswordHelpView extends MenuScreen implements ToggleListener, KeyHandler, SolverListener {

    /**
     * Row height of the clue list, derived from the font scale in computeTextMetrics; textLimit is
     * half of it and serves as the base font size for list text.
     */
    private int lineHeight;
    /**
     * Widest word-list or sort name at textLimit size, skipping entry 0 of each array; it stays 0
     * until word lists arrive, and it caps the description column and the text width used when
     * choosing columns.
     */
    private int maxTextWidth;
    private int textLimit;
    /**
     * Horizontal padding in pixels, scaled from 8 units; it separates the list columns and sets
     * the gap in the input row.
     */
    private int clueMargin;

    private ClueLayout clueLayout;
    /**
     * Recomputed by fitsTwoColumns on new results, on list resize and on activation; getRowCount,
     * paintRow and onRowClick all map rows to clues through it, so it must be current before rows
     * are counted.
     */
    private boolean twoColumns = false;

    private WordFilter filter;
    /**
     * Lengths of the dash-separated parts of the normalized pattern, set by each refreshClues call
     * and painted by the header; while it is null the header shows "0".
     */
    private int[] wordLengths;
    private String[] wordLists;
    private FilterPanel filterPanel;
    private TitledPage filterDialog;

    /**
     * Screen that was current when startPuzzle ran; the Back key and picking a match in
     * show-matches mode both go there.
     */
    private Screen returnScreen;
    private ShopScreen parentShop;
    /**
     * May be null; the detail panel then reports to this view instead, and only show-matches mode,
     * which needs a parent shop, calls its onClueSelected.
     */
    private SolverListener listener;

    private Button extraButton;
    private Button shopButton;
    private WordFilterPanel prefs;
    /**
     * The last applied keyboard scale, sort key, sort direction and font scale; onActivate
     * compares against them so that it resizes or re-sorts only what actually changed.
     */
    private int lastCellSize;
    private String lastSortKey;
    private boolean lastSortReversed;
    private int lastFontSize;
    private Grid inputRow;
    private ToolBar buttonRow;
    private ToolBar toolbar;
    Grid sideLayout;
    Grid wideLayout;
    private Grid contentGrid;

    private MessageLabel messageLabel;
    private HeaderPanel headerPanel;
    private TextLabel clueNumberLabel;
    private TextLabel moreResultsLabel;
    private ClueListView clueListView;
    private AnswerField answerField;
    private TextInput patternInput;
    private TextInput clueInput;
    private CheckBox orderCheckbox;
    private TextLabel modeLabel;

    // Keyboard support

    private ArrayList dashChars;
    private ArrayList digitChars;

    private ToggleButton commonWordsToggle;
    private ToggleButton abbreviationsToggle;
    private ToggleButton phrasesToggle;
    private ToggleButton properNounsToggle;
    private ToggleButton extendedListsToggle;
    private ToggleButton extraFiltersToggle;

    private OptionList modeChooser;
    private KeyboardPanel keyboard;
    private WordSearchSettings controller;
    private WordSearchHost searchHost;
    private WordDetailScreen detailPanel;
    private PuzzleType puzzleType;
    private ClueBatch clueBatch;

    private DisplayMode displayMode;
    private Paint font;

    private String languageCode;
    /**
     * Result list shared by the header, the list view and row clicks; onResults replaces it with
     * the batch's own list, and onMoreResults appends to it.
     */
    private ArrayList clues;
    /**
     * clueCount drives the row count and totalClues the header number; both track the list size
     * after each batch and are zeroed at the start of every refresh.
     */
    private int clueCount;
    /**
     * True when the last batch was full, which adds one extra "more results" row to the list and a
     * "+" to the header count.
     */
    private boolean hasMoreClues;
    private int totalClues = 0;
    /**
     * Set only while a posted task writes the corrected pattern back, so that the resulting change
     * callback does not start a second refresh.
     */
    private boolean updating = false;
    /**
     * Stays false until onDictionaryReady runs; until then refreshClues shows a loading message
     * instead of searching.
     */
    private boolean initialised = false;
    /**
     * The text last sent to the search; after a search it holds the normalized pattern, and
     * loadMoreResults sends it again together with clueText.
     */
    private String patternText;
    private String clueText;
    private int maxResults;

    /**
     * Builds only the shared paint, the labels and the detail panel here; the inputs, controller
     * and layouts that most methods touch are created later in startPuzzle.
     */
    public CrosswordHelpView(WordFilterPanel prefs, ShopScreen parentShop, SolverListener listener) {
        super("CrosswordHelp", prefs, false);
        this.prefs = prefs;
        this.listener = listener;
        this.parentShop = parentShop;
        font = PlatformHost.instance.createPaint();
        font.setVerticalAlign(Alignment.CENTER);
        font.setColor(Colors.TEXT);

        clueNumberLabel = new TextLabel(this);
        clueNumberLabel.setBorder(ButtonStyle.EDGED);
        clueNumberLabel.setBackground(Colors.LABEL_BACKGROUND);
        moreResultsLabel = new TextLabel(this, Strings.MORE_RESULTS);
        moreResultsLabel.setBold(true);
        messageLabel = new MessageLabel(this);
        messageLabel.setCentered(false);
        messageLabel.setMessage(Strings.CROSSWORD_PROMPT);

        // The detail panel reports to the given listener or, when there is none, back to this
        // view.
        detailPanel = new WordDetailScreen(this, prefs, (listener == null) ? this : listener);

        puzzleType = PuzzleType.CROSSWORD;
        clueMargin = PlatformHost.instance.getMetrics().scale(2 * 4);

        maxResults = prefs.getMaxResults();
        clueLayout = prefs.getClueLayout();
        // The shop button exists only when there is a parent shop; startPuzzle adds it to the
        // layouts in that case alone.
        if (parentShop != null) {
            shopButton = new Button(this);
            shopButton.setBold(true);
        }

        // wordLists is still null here, so measureClueWidths returns at once and maxTextWidth
        // keeps its default until setWordLists supplies lists.
        computeTextMetrics();
    }

    // Set the maximum width of the word list and sort names

    private void measureClueWidths() {
        if (wordLists == null) {
            return;
        }
        // Measures at the list font size so the result matches what drawClueRow and the column
        // logic use; each loop starts at index 1, so the first entry of each array never widens
        // the result.
        maxTextWidth = 0;
        font.setSize(textLimit);
        for (int i = 1; i < wordLists.length; i++) {
            maxTextWidth = Math.max(font.measureWidth(wordLists[i]), maxTextWidth);
        }
        String[] sortNames = prefs.getSortNames();
        if (sortNames != null) {
            for (int i = 1; i < sortNames.length; i++) {
                maxTextWidth = Math.max(font.measureWidth(sortNames[i]), maxTextWidth);
            }
        }
    }

    /**
     * Both lists start with the dictionary's letters. The dash list adds '-', the digit list '1'
     * to '9', without '0'.
     */
    private void resetCharSets() {
        dashChars = ResourceCache.getInstance().dictionary().newCharList();
        dashChars.add(Character.valueOf('-'));
        digitChars = ResourceCache.getInstance().dictionary().newCharList();
        for (int i = 0; i < 9; ++i) {
            digitChars.add(Character.valueOf((char) ('1' + i)));
        }
    }

    // Show or hide the notice button depending on the current settings

    private void updateNoticeButton() {
        // The notice is refreshed before it is read, so the button reflects the controller's
        // current flags; this needs extraButton, which exists only after startPuzzle.
        controller.refreshNotice();
        String notice = controller.getNotice();
        boolean oldState = extraButton.isVisible();
        if (notice != null && notice.length() > 0) {
            extraButton.setVisible(true);
            extraButton.setText(notice);
        } else {
            extraButton.setVisible(false);
        }
        // A layout refresh happens only when the button appears or disappears, because only that
        // changes the space given to the other rows; a text-only change needs no relayout.
        if (oldState != extraButton.isVisible()) {
            App.screens.refresh(this);
        }
    }

    // Layout support methods

    private int computeCellSize() {
        // Size of the answer field row in both layouts; for example, a keyboard scale of 10 gives
        // 40.
        return 4 * prefs.getKeyboardScale();
    }

    /**
     * Localized name of the current mode for the mode label; a type outside the five listed cases
     * yields "UNKNOWN".
     */
    private String getModeName() {
        switch (puzzleType) {
            case CROSSWORD:
                return PlatformHost.instance.getString(Strings.CROSSWORD);
            case CLUE:
                return PlatformHost.instance.getString(Strings.CLUE);
            case ANAGRAM:
                return PlatformHost.instance.getString(Strings.ANAGRAM);
            case CODEWORD:
                return PlatformHost.instance.getString(Strings.CODEWORD);
            case CRYPTIC:
                return PlatformHost.instance.getString(Strings.CRYPTIC);
        }
        return "UNKNOWN";
    }

    /**
     * Continues the previous search with the stored patternText and clueText from the last refresh
     * and the last batch, so the host can return the next page.
     */
    private void loadMoreResults() {
        searchHost.loadMore(gameInfo.gameId, ResourceCache.currentLanguage(), AppState.clientId, patternText, clueText,
                maxResults, controller.getFlags(), controller.getOptions(), clueBatch);
    }

    // Change the GUI to reflect puzzle mode changes

    private void updateModeUi() {
        // Index into the mode chooser, matching the label order in setupModeChooser: 0 crossword,
        // 1 clue, 2 anagram, 3 codeword, 4 cryptic, and -1 for any other type.
        int modeIndex = 0;
        // Hidden first so that only the cryptic branch shows the order checkbox.
        orderCheckbox.setVisible(false);
        switch (puzzleType) {
            case CROSSWORD: {
                clueInput.setVisible(false);
                answerField.setKeys(dashChars);
                break;
            }
            case CLUE: {
                clueInput.setVisible(true);
                clueInput.setHint(PlatformHost.instance.getString(Strings.CLUE_HINT));
                answerField.setKeys(dashChars);
                modeIndex = 1;
                break;
            }
            case ANAGRAM: {
                clueInput.setVisible(false);
                answerField.setKeys(dashChars);
                modeIndex = 2;
                break;
            }
            case CODEWORD: {
                clueInput.setVisible(true);
                clueInput.setHint(PlatformHost.instance.getString(Strings.CODEWORD_HINT));
                // Codeword patterns are typed with digits instead of the dash, so the answer field
                // gets the digit key set.
                answerField.setKeys(digitChars);
                modeIndex = 3;
                break;
            }
            case CRYPTIC: {
                modeIndex = 4;
                clueInput.setVisible(true);
                // The hint follows the checkbox, telling the user whether the clue letters are
                // taken in order.
                clueInput.setHint(PlatformHost.instance.getString(orderCheckbox.isChecked() ? Strings.ORDERED_HINT : Strings.UNORDERED_HINT));
                orderCheckbox.setVisible(true);
                answerField.setKeys(dashChars);
                break;
            }
            default: {
                modeIndex = -1;
                break;
            }
        }
        String text = PlatformHost.instance.getString(Strings.MODE) + ": " + getModeName();
        modeLabel.setText(text);
        modeChooser.setSelectedIndex(modeIndex);
        // Move the keyboard to the pattern input when the focused clue input was hidden
        if (answerField.isVisible() && clueInput.isFocused() && !clueInput.isVisible()) {
            keyboard.attach(patternInput);
        }

        // Clue mode fills blanks with a space and every other mode with '?', the same wildcard
        // refreshClues produces from spaces.
        if (puzzleType == PuzzleType.CLUE) {
            answerField.setBlankChar(' ');
        } else {
            answerField.setBlankChar('?');
        }
        // Mode changes can change the notice, so the notice button is re-evaluated last.
        updateNoticeButton();
    }

    private void computeTextMetrics() {
        int scale = prefs.getFontScale();
        // For example, if the metrics scale 20 units to 40 pixels, lineHeight is 40 and textLimit
        // is 20; widths are measured again because they depend on textLimit.
        lineHeight = PlatformHost.instance.getMetrics().scale(scale * 2);
        textLimit = (int) Math.ceil(lineHeight / 2);
        measureClueWidths();
    }

    // Show a message

    private void showMessage(int id) {
        App.screens.showMessage(id);
    }

    @Override
    public void onDeactivate() {
        super.onDeactivate();
    }

    // Handle the order checkbox

    @Override
    public void onToggle(ToggleControl control, boolean checked) {
        // Only the order checkbox is routed here; the other toggles have their own listeners. The
        // new ordering is stored in the search options before the search is rerun, so the search
        // sees it.
        if (control == orderCheckbox) {
            controller.getOptions().ordered = orderCheckbox.isChecked();
            clueInput.setHint(PlatformHost.instance.getString(orderCheckbox.isChecked() ? Strings.ORDERED_HINT : Strings.UNORDERED_HINT));
            refreshClues(true, 0);
        }
    }

    // Settings have changed, update the GUI

    @Override
    public void onActivate() {
        // The settings block runs only when the preferences are flagged as changed, while the
        // language check and updateModeUi run on every activation.
        super.onActivate();

        if (prefs.hasChanged()) {    // The settings have changed
            System.out.println("Settings Changed");

            // On a language change the extra-filter dialog is rebuilt with that language's filter
            // options, and the widths are measured again for the new names.
            if (!LanguageManager.getInstance().getCurrentLanguage().equals(prefs.getLanguage())) {
                filterDialog = new TitledPage("ExtraFilters", this);
                filterPanel = new FilterPanel(filterDialog, prefs.getFilterOptions(filter));
                filterDialog.setTitle(Strings.EXTRA_FILTERS_TITLE);
                filterDialog.setContent(filterPanel);
                filterPanel.setDialog(filterDialog);
                measureClueWidths();
            }

            // answerField sits in both the root and the content grid, so its size has to be set in
            // both or one orientation keeps the old size.
            if (lastCellSize != prefs.getKeyboardScale()) {
                lastCellSize = prefs.getKeyboardScale();
                int width = computeCellSize();
                rootLayout.setChildSize(answerField, width, 1);
                contentGrid.setChildSize(answerField, width, 1);
                App.screens.refresh(this);
            }
            String key = prefs.getSortKey();
            // lastSortKey is set in startPuzzle, so it is never null here; "AtoZ" clears the
            // custom order, and any other key is looked up by name.
            if (!lastSortKey.equals(key) || (lastSortReversed != prefs.isSortReversed())) {
                lastSortKey = key;
                lastSortReversed = prefs.isSortReversed();
                if (key.equals("AtoZ")) {
                    answerField.setSortOrder(null);
                } else {
                    answerField.setSortOrder(SortOrders.forName(key));
                }
            }
            // The input row is twice the font scale in height and, like answerField, is sized in
            // both grids.
            if (lastFontSize != prefs.getFontScale()) {
                lastFontSize = prefs.getFontScale();
                rootLayout.setChildSize(inputRow, lastFontSize * 2, 2);
                contentGrid.setChildSize(inputRow, lastFontSize * 2, 2);
                App.screens.refresh(this);
            }
            patternInput.setHint(PlatformHost.instance.getString(Strings.PATTERN_HINT));
            controller.reload();
            // The toggle shows as checked whenever the options carry any extra filter, not when
            // the user last pressed it.
            extraFiltersToggle.setChecked(!controller.getOptions().isUnfiltered());

            computeTextMetrics();
            maxResults = prefs.getMaxResults();
            // With a parent shop the Smart layout is forced, whatever layout the preference holds.
            setClueLayout((parentShop != null) ? ClueLayout.Smart : prefs.getClueLayout());
            twoColumns = clueListView.fitsTwoColumns();

            // The flag is cleared before refreshing, so a later activation does not reapply the
            // same settings.
            prefs.setChanged(false);
            refreshClues(true, 0);
        }
        // The key sets are rebuilt when the dictionary language differs from the stored code, and
        // updateModeUi below then hands the new set to the answer field.
        if (!languageCode.equals(ResourceCache.currentLanguage())) {
            languageCode = ResourceCache.currentLanguage();
            resetCharSets();
        }
        updateModeUi();
    }

    @Override
    public void onClueSelected(ClueEntry clue) {
    }

    // The dictionary is ready, start searching

    @Override
    public void onDictionaryReady(boolean definition, boolean newScan) {
        // A definition-triggered ready call writes a fixed value to the stored language key and
        // clears any direct-mode inputs before the new dictionary is used.
        if (definition) {
            // Reset the stored language selection
            SettingsManager.getInstance().getDefaultPreferences().putString(SettingsScreen.getHeaderTitle() + "preferences.selectedLanguage", "99");

            clearDirectAnswers();
        }

        // From here on refreshClues searches instead of showing the loading message.
        initialised = true;

        searchHost.loadDictionary(gameInfo.gameId, ResourceCache.currentLanguage());

        // A regional list is loaded as well, but only when the course region is "CH".
        if (AppState.getCourse().region.equals("CH")) {
            searchHost.loadRegionalList(AppState.getCourse().region, ResourceCache.currentLanguage());
        }

        updateNoticeButton();

        // In show-matches mode no automatic search starts; the other modes rerun the current query
        // against the ready dictionary.
        if (displayMode != DisplayMode.SHOW_MATCHES) {
            refreshClues(true, 0);
            App.screens.repaint();
        }
    }

    @Override
    public void setSize(int width, int height) {
        // When the global layout flags changed, the text metrics, header height and input row
        // height are recomputed in both grids before the base layout runs.
        if (LayoutFlags.changed) {
            computeTextMetrics();
            rootLayout.setChildSize(headerPanel, computeHeaderHeight(), 2);
            contentGrid.setChildSize(headerPanel, computeHeaderHeight(), 2);
            lastFontSize = prefs.getFontScale();
            rootLayout.setChildSize(inputRow, lastFontSize * 2, 2);
            contentGrid.setChildSize(inputRow, lastFontSize * 2, 2);
        }

        // On the Swing platform the back and menu buttons and the side column take the bar height.
        if (PlatformHost.instance.getPlatformType() == PlatformType.SWING) {
            int size = PlatformHost.instance.getMetrics().getBarHeight();
            sideLayout.setChildSize(backButton, size, 2);
            sideLayout.setChildSize(menuButton(), size, 2);
            wideLayout.setChildSize(sideLayout, size, 2);
        }

        modeLabel.setBold(isPortrait());
        // The base size call comes last, so children are laid out with the sizes set above.
        super.setSize(width, height);
    }

    // Look up a word definition

    @Override
    public void onLookup(Screen screen, String word) {
        // Without a connection the user sees a message and no session is opened.
        if (!PlatformHost.instance.isOnline()) {
            App.screens.showText(PlatformHost.instance.getString(Strings.NO_CONNECTION));
            return;
        }
        // The session is cleared and its history reset, then shown with the calling screen as its
        // return target, before the lookup begins.
        Session session = getSession();
        session.clear();
        session.resetHistory();
        App.screens.showScreen(session);
        session.setReturnScreen(screen);
        lookupWord(word, false, ResourceCache.currentLanguage(), null);
    }

    // Append a further batch of results

    @Override
    public void onMoreResults(ClueBatch batch) {
        // For example, with maxResults 50 a batch of 50 words keeps the more row, and a batch of
        // 30 removes it; totalClues is taken from the grown list.
        clueBatch = batch;
        clues.addAll(batch.words);
        clueCount += batch.words.size();
        hasMoreClues = batch.words.size() >= maxResults;
        totalClues = clues.size();
        clueListView.rowsChanged();
        App.screens.repaint();
    }

    // Handle the back key

    @Override
    public boolean onKey(Key key) {
        // Back goes to the screen the helper was started from instead of the base class's
        // handling; every other key is passed on.
        if (key == Key.BACK) {
            App.screens.showScreen(returnScreen);
            return true;
        }
        return super.onKey(key);
    }

    // Clear any existing direct answer state

    public void clearDirectAnswers() {
        // Only direct mode holds typed answers, so the inputs and stored preference inputs are
        // cleared only there.
        if (displayMode == DisplayMode.DIRECT) {
            patternInput.setText("");
            clueInput.setText("");
            prefs.clearInputs();
        }
    }

    @Override
    public RecordView createRecordView(BaseRecord pattern) {
        return null;
    }

    // Load the extra filter screen

    public void loadExtraFilters() {
        // Builds a new dialog on each call, and gives the controller the filter before the panel
        // reads the filter options; it is reached only when both the word lists and a filter are
        // present.
        filterDialog = new TitledPage("ExtraFilters", this);
        filterDialog.setTitle(Strings.EXTRA_FILTERS_TITLE);
        controller.setFilter(filter);
        filterPanel = new FilterPanel(filterDialog, prefs.getFilterOptions(filter));
        filterDialog.setContent(filterPanel);
        filterPanel.setDialog(filterDialog);
        updateNoticeButton();
        measureClueWidths();
    }

    // Handle the clue list update

    @Override
    public void onResults(ClueBatch batch) {
        // The batch's list becomes the clue list itself, so later clears and appends act on that
        // list.
        clueBatch = batch;
        clues = batch.words;
        totalClues = clues.size();
        clueCount = clues.size();
        // Clue mode never offers more results; the others do when the batch reached maxResults,
        // for example 50 anagrams when maxResults is 50.
        hasMoreClues = (clues.size() >= maxResults) && (puzzleType != PuzzleType.CLUE);
        // The column choice depends on the new results, so it is made before the rows are counted
        // and drawn. A new column count lays the rows out again.
        boolean wasTwoColumns = twoColumns;
        twoColumns = clueListView.fitsTwoColumns();
        clueListView.scrollToTop();
        if (clues.size() == 0) {
            StringBuffer sb = new StringBuffer(PlatformHost.instance.getString(Strings.NO_RESULTS));
            // When search options narrow the results, the message adds a reason, the regional one
            // when extended lists are off and the course edition is 1.
            if (controller.getOptions().isRestricted()) {
                sb.append(", ");
                if (!controller.isExtendedLists() && AppState.getCourse().edition == 1) {
                    sb.append(PlatformHost.instance.getString(Strings.NO_RESULTS_REGIONAL));
                } else {
                    sb.append(PlatformHost.instance.getString(Strings.NO_RESULTS_SUFFIX));
                }
            }
            messageLabel.setMessageText(sb.toString());
            // A full refresh is needed only when the message and the list swap visibility;
            // otherwise a repaint shows the new text.
            if (!messageLabel.isVisible()) {
                messageLabel.setVisible(true);
                clueListView.setVisible(false);
                App.screens.refresh(this);
            } else {
                App.screens.repaint();
            }
        } else {
            // A change in column count also needs a refresh, because the list rows must be laid
            // out again.
            if (!clueListView.isVisible() || twoColumns != wasTwoColumns) {
                messageLabel.setVisible(false);
                clueListView.setVisible(true);
                App.screens.refresh(this);
            } else {
                App.screens.repaint();
            }
        }
    }

    // Define the mode chooser

    public void setupModeChooser() {
        // The order of these labels gives the indexes that updateModeUi selects.
        int labels[] = {
                Strings.CROSSWORD,
                Strings.CLUE,
                Strings.ANAGRAM,
                Strings.CODEWORD,
                Strings.CRYPTIC
        };
        modeChooser = new OptionList(this, labels, null);
        SelectListener modeListener = new SelectListener() {

            @Override
            public void onSelect(int option) {
                // Maps the chosen item's string id back to a puzzle type; an unmatched id leaves
                // the type as it was.
                int id = modeChooser.getItemId(option);
                if (id == Strings.CROSSWORD) {
                    puzzleType = PuzzleType.CROSSWORD;
                } else if (id == Strings.CLUE) {
                    puzzleType = PuzzleType.CLUE;
                } else if (id == Strings.ANAGRAM) {
                    puzzleType = PuzzleType.ANAGRAM;
                } else if (id == Strings.CODEWORD) {
                    puzzleType = PuzzleType.CODEWORD;
                } else if (id == Strings.CRYPTIC) {
                    puzzleType = PuzzleType.CRYPTIC;
                }

                // The controller learns the type first, so that updateModeUi, the search and the
                // notice all use the new mode's settings.
                controller.setPuzzleType(puzzleType, true);
                updateModeUi();
                App.screens.closeMenus();
                App.screens.refresh(CrosswordHelpView.this);
                CrosswordHelpView.this.refreshClues(true, 0);
                updateNoticeButton();
            }

        };
        modeChooser.setChoiceListener(modeListener);
        modeChooser.setPopup(true);
        modeChooser.setAnchor(modeLabel);
        modeChooser.setAlignment(2);
        modeChooser.setPadding(0);
        modeChooser.setModal(true);
    }

    @Override
    public void onFilterChanged(WordFilter request) {
        setFilter(request);
    }

    // Build the title row holding the mode label

    public Grid buildSolverLayout() {
        // A title row of back button, mode label and menu button, with the buttons sized to six
        // pixels less than the bar height.
        DisplayMetrics metrics = PlatformHost.instance.getMetrics();
        Grid grid = new Grid(this, false);
        grid.setMargin(metrics.dp(3));
        grid.setGap(metrics.dp(2));
        grid.setBackground(Colors.BACKGROUND);
        int size = metrics.getBarHeight() - 6;
        grid.add(backButton, size, 2);
        grid.add(modeLabel, 100, 1);
        grid.add(menuButton(), size, 2);
        titleBar().setAlignment(Alignment.BOTTOM);
        return grid;
    }

    @Override
    public void onDetailRequest(DetailRequest request) {
        detailPanel.showDetail(request.entry, request.options);
    }

    public int computeHeaderHeight() {
        // 40 on large tablets and 25 otherwise; the same value sizes the header in both grids.
        return (PlatformHost.instance.getMetrics().sizeClass == DisplayMetrics.DisplaySize.LARGE_TABLET) ? 40 : 25;
    }

    @Override
    public void onWordLists(String[] wordLists) {
        setWordLists(wordLists);
    }

    @Override
    public void onKeyboardHidden() {
        // The answer field row is shown only while the keyboard is, and the refresh gives its
        // space back to the list.
        answerField.setVisible(false);
        App.screens.refresh(this);
    }

    @Override
    public void addMenuItems(ArrayList labels, ArrayList icons, ArrayList listeners) {
        // The extra-filter entry is added only when the platform shows menu icons, and it opens
        // the dialog only once both a filter and a dialog exist.
        super.addMenuItems(labels, icons, listeners);
        if (PlatformHost.instance.getMetrics().hasMenuIcons()) {
            labels.add(Integer.valueOf(Strings.DEFINITION_MENU));
            icons.add("word/definition.png");
            listeners.add(new ClickListener() {
                @Override
                public void onClick(ClickEvent event) {
                    if (filter != null && filterDialog != null) {
                        App.screens.closeMenus();
                        App.screens.showScreen(filterDialog);
                    }
                }
            });
        }
        // The helper's own settings, on a page like the extra filters.
        labels.add(Integer.valueOf(Strings.SETTINGS));
        icons.add("base/settings.png");
        listeners.add(new ClickListener() {
            @Override
            public void onClick(ClickEvent event) {
                App.screens.closeMenus();
                // A new settings page is built on each click from the preferences' own page.
                TitledPage page = new TitledPage("HelperSettings", CrosswordHelpView.this);
                page.setTitle(Strings.SETTINGS);
                page.setContent(new FilterPanel(page, prefs.getPage()));
                App.screens.showScreen(page);
            }
        });
    }

    // Refresh the clue list

    public void refreshClues(boolean runSearch, int attemptCount) {
        // Returns while the posted write-back is setting the pattern field, so that change does
        // not search twice.
        if (updating) {
            return;
        }

        // Only codeword, cryptic and clue modes read the clue input; the others search with an
        // empty clue text.
        boolean usesClueText = puzzleType == PuzzleType.CODEWORD ||
                puzzleType == PuzzleType.CRYPTIC || puzzleType == PuzzleType.CLUE;

        patternText = patternInput.getText();

        clueText = usesClueText ? ResourceCache.getInstance().dictionary().normalize(clueInput.getText()) : "";

        // Trims the ends and collapses runs of spaces, so "  big   cat " becomes "big cat".
        if (clueText.contains(" ")) {
            clueText = clueText.trim();    //Remove preceding and trailing white space.

            while (clueText.contains("  ")) {
                clueText = clueText.replace("  ", " ");
            }
        }

        // The shared list is emptied and the counts zeroed before any search, so the old rows
        // vanish even when no search is started.
        clues.clear();
        clueCount = 0;
        totalClues = 0;
        hasMoreClues = false;

        // Spaces become the '?' wildcard, so "c t" is searched as "c?t"; the dictionary then
        // normalizes the result.
        String pattern = patternText.replace(' ', '?');
        String normalized = ResourceCache.getInstance().dictionary().normalize(pattern);

        // Codeword patterns may not contain dashes, so the user is told and the dashes are removed
        // from both forms of the pattern.
        if (patternText.contains("-") && puzzleType == PuzzleType.CODEWORD) {
            showMessage(Strings.DASH_NOT_ALLOWED);
            pattern = pattern.replaceAll("\\-", "");    //Remove all dashes.
            normalized = normalized.replaceAll("\\-", "");    //Remove all dashes.
        }

        // Any change made above, whether from spaces or dashes, is written back to the input so
        // the field shows what is actually searched.
        if (!pattern.equals(patternText)) {
            // Write the corrected pattern back into the input field on the task runner,
            // keeping the cursor within the new text.

            final String corrected = pattern;
            PlatformHost.instance.getMainQueue().post(new Runnable() {
                @Override
                public void run() {
                    int cursor = patternInput.getCursor();
                    // The flag spans only the setText call, the one place where the change
                    // listener would re-enter refreshClues.
                    updating = true;
                    patternInput.setText(corrected);
                    updating = false;
                    // The cursor is clamped to the shorter text; for example, a cursor at 5 in a
                    // corrected text of length 3 moves to 3.
                    if (cursor > corrected.length()) {
                        cursor = corrected.length();
                    }
                    patternInput.setCursor(cursor);
                }
            });
        }

        // Split the pattern into the lengths of its dash-separated words

        if (normalized.contains("-")) {
            // Counts the dashes to get the number of parts; for example, "ab-cde" yields 2 parts
            // of lengths 2 and 3.
            int idx1 = 0;
            int count = 1;
            while (true) {
                idx1 = normalized.indexOf("-", idx1);
                if (idx1 == -1) {
                    break;
                }
                count++;
                idx1++;
            }
            wordLengths = new int[count];
            int startIdx = 0;
            for (int i = 0; i < wordLengths.length; ++i) {
                // Each part ends at the next dash, and the last part runs to the end of the text.
                int endIdx = (i < wordLengths.length - 1) ? normalized.indexOf("-", startIdx) : normalized.length();
                wordLengths[i] = endIdx - startIdx;
                // An empty part, as in "ab--c" or a trailing dash, stops the search, though the
                // lengths are still shown in the header.
                if (wordLengths[i] == 0) {
                    runSearch = false;
                }
                startIdx = endIdx + 1;
            }
        } else {
            // Without a dash the whole normalized pattern is one word, so "c?t" gives length 3.
            wordLengths = new int[1];
            wordLengths[0] = normalized.length();
        }

        // Spawn a word search if the query is long enough

        if (((puzzleType != PuzzleType.CLUE) && (patternText.length() < 1)) ||
                ((puzzleType == PuzzleType.CLUE) && (clueText.length() < 1))) {
            // An empty query shows the current mode's prompt instead of results; clue mode tests
            // the clue text, and the other modes test the pattern.
            switch (puzzleType) {
                case CROSSWORD: {
                    messageLabel.setMessage(Strings.CROSSWORD_PROMPT);
                    break;
                }
                case CLUE: {
                    messageLabel.setMessage(Strings.CLUE_PROMPT);
                    break;
                }
                case ANAGRAM: {
                    messageLabel.setMessage(Strings.ANAGRAM_PROMPT);
                    break;
                }
                case CODEWORD: {
                    messageLabel.setMessage(Strings.CODEWORD_PROMPT);
                    break;
                }
                case CRYPTIC: {
                    messageLabel.setMessage(Strings.CRYPTIC_PROMPT);
                    break;
                }
                default: {
                    break;
                }
            }
            if (!messageLabel.isVisible()) {
                messageLabel.setVisible(true);
                clueListView.setVisible(false);
                App.screens.refresh(this);
            } else {
                App.screens.repaint();
            }
        } else {
            // Before the dictionary is ready the lengths are computed but no search starts;
            // onDictionaryReady calls back in later.
            if (!initialised) {
                messageLabel.setMessage(Strings.LOADING);
                if (!messageLabel.isVisible()) {
                    messageLabel.setVisible(true);
                    clueListView.setVisible(false);
                    App.screens.refresh(this);
                }
                return;
            }
            // The search uses the normalized pattern, which also becomes the stored patternText
            // that loadMoreResults sends when loading more.
            if (runSearch) {
                patternText = normalized;

                searchHost.search(gameInfo.gameId, ResourceCache.currentLanguage(), attemptCount, patternText, clueText, maxResults, controller.getFlags(), controller.getOptions());

            } else {
                // A skipped search, from a programmatic text set or an empty dash part, only
                // redraws, so the header shows the new lengths.
                App.screens.invalidate(this);
            }
        }
    }

    public void startPuzzle(WordSearchHost searchHost, PuzzleSetup setup, int problemId) {

        // The base setup runs first because gameInfo, the layouts and the buttons used below come
        // from it.
        super.setup(searchHost, setup, problemId, gameInfo.mode == 1);
        DisplayMetrics metrics = PlatformHost.instance.getMetrics();

        // Mode 1 without stored defaults starts from reset defaults; otherwise the saved
        // preferences are loaded.
        if (gameInfo.mode == 1 && !prefs.hasDefaults()) {
            prefs.resetDefaults();
        } else {
            prefs.load();
        }

        WordDictionary dictionary = ResourceCache.getInstance().dictionary();
        // With no dictionary loaded, "en" is requested and recorded as the language.
        if (dictionary == null) {
            languageCode = "en";
            ResourceCache.getInstance().loadLanguage(languageCode);
        } else {
            languageCode = dictionary.getLanguage();
        }

        this.searchHost = searchHost;
        // Back and a picked match return to the screen the helper was started from.
        returnScreen = App.screens.getCurrentScreen();

        // Configure the puzzle type

        controller = new WordSearchSettings();
        puzzleType = controller.getPuzzleType();
        detailPanel.setSearchHost(searchHost);
        searchHost.setDetailScreen(detailPanel);

        // A parent shop means the helper shows matches to pick from; otherwise answers are entered
        // directly.
        displayMode = parentShop != null ? DisplayMode.SHOW_MATCHES : DisplayMode.DIRECT;

        // The list and key sets must exist before the inputs below can fire refreshClues or
        // updateModeUi.
        clues = new ArrayList();
        resetCharSets();
        answerField = new AnswerField(this);
        answerField.setKeys(dashChars);
        answerField.setBackground(Colors.KEYBOARD_BACKGROUND);
        answerField.setVisible(false);
        lastSortKey = prefs.getSortKey();
        lastSortReversed = prefs.isSortReversed();
        // As in onActivate, "AtoZ" uses the field's default order and any other key is looked up
        // by name.
        if (!lastSortKey.equals("AtoZ")) {
            answerField.setSortOrder(SortOrders.forName(lastSortKey));
        }

        keyboard = new KeyboardPanel(this);
        answerField.setKeyboard(keyboard);

        // Both inputs type through the same keyboard panel, which updateModeUi moves between them.
        patternInput = new TextInput(this, this.keyboard);
        patternInput.setMaxLength(300);
        patternInput.setVisible(true);
        patternInput.setHint(PlatformHost.instance.getString(Strings.PATTERN_HINT));
        patternInput.setChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String text, boolean set) {
                // A change that comes from setting the text programmatically does not start a
                // search; only user edits do.
                refreshClues(!set, 0);
            }
        });

        clueInput = new TextInput(this, this.keyboard);
        clueInput.setVisible(false);
        clueInput.setMaxLength(500);
        clueInput.setChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String text, boolean set) {
                refreshClues(!set, 0);
            }
        });

        // Passing this view as the listener routes checkbox changes to onToggle.
        orderCheckbox = new CheckBox(this, "crosswordhelp/ordered.png", "crosswordhelp/unordered.png", this);
        orderCheckbox.setVisible(false);

        // The input row holds the pattern input, the order checkbox and the clue input;
        // updateModeUi decides which of the last two are visible.
        inputRow = new Grid(this, false);
        inputRow.setBackground(Colors.BACKGROUND);
        inputRow.add(patternInput, 50, 1);
        inputRow.add(orderCheckbox, 20, 2);
        inputRow.add(clueInput, 50, 1);
        inputRow.setGap(clueMargin / 2);

        // Create controls

        headerPanel = new HeaderPanel(this);

        extraButton = new Button(this);
        extraButton.setVisible(false);
        extraButton.setBold(true);

        // Each word-class toggle stores its flag in the controller, re-evaluates the notice and
        // reruns the search with the new flags.
        commonWordsToggle = new ToggleButton(this, Strings.COMMON_WORDS, new ToggleListener() {

            @Override
            public void onToggle(ToggleControl control, boolean checked) {
                controller.setCommonWords(checked);
                updateNoticeButton();
                refreshClues(true, 0);
            }

        });

        abbreviationsToggle = new ToggleButton(this, Strings.ABBREVIATIONS, new ToggleListener() {

            @Override
            public void onToggle(ToggleControl control, boolean checked) {
                controller.setAbbreviations(checked);
                updateNoticeButton();
                refreshClues(true, 0);
            }

        });

        phrasesToggle = new ToggleButton(this, Strings.PHRASES, new ToggleListener() {

            @Override
            public void onToggle(ToggleControl control, boolean checked) {
                controller.setPhrases(checked);
                updateNoticeButton();
                refreshClues(true, 0);
            }

        });

        properNounsToggle = new ToggleButton(this, Strings.PROPER_NOUNS, new ToggleListener() {

            @Override
            public void onToggle(ToggleControl control, boolean checked) {
                controller.setProperNouns(checked);
                updateNoticeButton();
                refreshClues(true, 0);
            }

        });

        // Extended lists change the search but not the notice, so this toggle reruns the search
        // without updating the notice button.
        extendedListsToggle = new ToggleButton(this, Strings.EXTENDED_LISTS, new ToggleListener() {

            @Override
            public void onToggle(ToggleControl control, boolean checked) {
                controller.setExtendedLists(checked);
                refreshClues(true, 0);
            }

        });

        extraFiltersToggle = new ToggleButton(this, Strings.EXTRA_FILTERS, new ToggleListener() {

            @Override
            public void onToggle(ToggleControl control, boolean checked) {
                // The press is undone at once, because the checked state mirrors whether the
                // options hold filters; the press only opens the filter dialog when one exists.
                extraFiltersToggle.setChecked(!checked);
                if (filter != null && filterDialog != null) {
                    App.screens.showScreen(filterDialog);
                }
            }

        });

        extraFiltersToggle.setChecked(!controller.getOptions().isUnfiltered());

        // Shop mode shows the four word-class toggles, wide screens add extended lists and extra
        // filters, and other screens add extended lists only.
        TextLabel[] toggleLabels = (displayMode == DisplayMode.SHOW_MATCHES) ? new TextLabel[]{commonWordsToggle, abbreviationsToggle, phrasesToggle, properNounsToggle} :
                (metrics.isWide()) ? new TextLabel[]{commonWordsToggle, abbreviationsToggle, phrasesToggle, properNounsToggle, extendedListsToggle, extraFiltersToggle} :
                        new TextLabel[]{commonWordsToggle, abbreviationsToggle, phrasesToggle, properNounsToggle, extendedListsToggle};

        buttonRow = new ToolBar(this, toggleLabels);
        buttonRow.setBackground(Colors.BACKGROUND);
        buttonRow.setCompact(true);

        // Setup the mode chooser

        modeLabel = new TextLabel(this, "", new ClickListener() {

            @Override
            public void onClick(ClickEvent event) {
                App.screens.showPopup(modeChooser);
            }

        });

        clueListView = new ClueListView(this);
        clueListView.setVisible(false);

        // Create the layout

        lastFontSize = prefs.getFontScale();

        // With a parent shop the shop and its button head both layouts, and the button is 45 high
        // on large tablets and 30 otherwise; without one, only the root layout gets the title row.
        if (parentShop != null) {
            rootLayout.add(parentShop, metrics.getBarHeight(), 2);
            splitLayout.add(parentShop, metrics.getBarHeight(), 2);
            rootLayout.add(shopButton, (metrics.sizeClass == DisplayMetrics.DisplaySize.LARGE_TABLET) ? 45 : 30, 2);
            splitLayout.add(shopButton, (metrics.sizeClass == DisplayMetrics.DisplaySize.LARGE_TABLET) ? 45 : 30, 2);
        } else {
            rootLayout.add(buildSolverLayout(), metrics.getBarHeight(), 2);
        }

        rootLayout.add(inputRow, lastFontSize * 2, 2);
        rootLayout.add(buttonRow, 45, 2);
        rootLayout.add(extraButton, 25, 2);
        rootLayout.add(headerPanel, computeHeaderHeight(), 2);
        // The message label and the list take the same space, and only one of them is visible at a
        // time.
        rootLayout.add(messageLabel, 100, 1);
        rootLayout.add(clueListView, 100, 1);
        lastCellSize = prefs.getKeyboardScale();
        rootLayout.add(answerField, computeCellSize(), 1);

        // Toggle button set for the split layout

        TextLabel[] portraitToggles = (displayMode == DisplayMode.SHOW_MATCHES) ? new TextLabel[]{commonWordsToggle, abbreviationsToggle, phrasesToggle, properNounsToggle} :
                (metrics.isWide()) ? new TextLabel[]{modeLabel, commonWordsToggle, abbreviationsToggle, phrasesToggle, properNounsToggle, extendedListsToggle, extraFiltersToggle} :
                        new TextLabel[]{modeLabel, commonWordsToggle, abbreviationsToggle, phrasesToggle, properNounsToggle, extendedListsToggle};

        toolbar = new ToolBar(this, portraitToggles);
        toolbar.setVertical(true);
        toolbar.setBackground(Colors.BACKGROUND);
        toolbar.setFill(true);

        wideLayout = new Grid(this, true);
        wideLayout.setBackground(Colors.BACKGROUND);

        // Create a side layout

        sideLayout = new Grid(this, false);
        // Back and menu buttons, spaced by spacers, are placed in the side column only outside
        // show-matches mode.
        if (displayMode != DisplayMode.SHOW_MATCHES) {
            int size = metrics.getIconSize();
            sideLayout.setBackground(Colors.BACKGROUND);
            sideLayout.add(new Spacer(this), 33, 1);
            sideLayout.add(backButton, size, 2);
            sideLayout.add(new Spacer(this), 33, 1);
            sideLayout.add(menuButton(), size, 2);
            sideLayout.add(new Spacer(this), 33, 1);
            wideLayout.add(sideLayout, size, 2);
        }

        wideLayout.add(toolbar, 100, 1);

        // The content column repeats the root layout's input, notice, header, list, message and
        // answer rows, without the title row and toggle row, which sit in the side toolbar
        // instead.
        contentGrid = new Grid(this, true);
        contentGrid.add(inputRow, lastFontSize * 2, 2);
        contentGrid.add(extraButton, 25, 2);
        contentGrid.add(headerPanel, computeHeaderHeight(), 2);
        contentGrid.add(clueListView, 100, 1);
        contentGrid.add(messageLabel, 100, 1);
        contentGrid.add(answerField, computeCellSize(), 1);

        Grid portraitLayout = new Grid(this, false);
        portraitLayout.setBackground(Colors.BACKGROUND);
        portraitLayout.add(contentGrid, 100, 1);
        portraitLayout.add(new Spacer(this), 3, 2);
        portraitLayout.add(wideLayout, -5, 2);
        portraitLayout.add(new Spacer(this), 3, 2);
        splitLayout.add(portraitLayout, 100, 1);

        // Both layouts are complete at this point, so the base class can pick one for the current
        // screen shape.
        applyLayout();

        // Configure the toggles

        commonWordsToggle.setChecked(controller.isCommonWords());
        abbreviationsToggle.setChecked(controller.isAbbreviations());
        phrasesToggle.setChecked(controller.isPhrases());
        properNounsToggle.setChecked(controller.isProperNouns());
        extendedListsToggle.setChecked(controller.isExtendedLists());

        // In show-matches mode the query comes from outside, so neither input can be edited.
        if (displayMode == DisplayMode.SHOW_MATCHES) {
            patternInput.setEditable(false);
            clueInput.setEditable(false);
        }

        // The chooser must exist before updateModeUi selects its index.
        setupModeChooser();
        updateModeUi();

        // The detail panel is prepared last, after the search host was handed to it above.
        detailPanel.prepare();
    }

    public void setFilter(WordFilter filter) {
        this.filter = filter;
        // The extra-filter dialog is built only once both a filter and word lists are known;
        // setWordLists applies the same test from the other side.
        if (wordLists != null && filter != null) {
            loadExtraFilters();
        }
    }

    public final void setClueLayout(ClueLayout clueLayout) {
        this.clueLayout = clueLayout;
        // The detail panel is kept on the same layout as the list.
        detailPanel.setClueLayout(clueLayout);
    }

    @Override
    public void onKeyboardShown() {
        answerField.setVisible(true);
        App.screens.refresh(this);
    }

    public void setWordLists(String[] wordLists) {
        this.wordLists = wordLists;
        // Widths are measured again first, because new list names can widen the description
        // column.
        measureClueWidths();
        if (wordLists != null && filter != null) {
            loadExtraFilters();
        } else {
            // Without a filter or lists, every mode except 1 resets the controller's settings.
            if (gameInfo.mode != 1) {
                controller.reset();
            }
        }
    }

    /**
     * The helper as the main screen of its course, started in the course's mode: its settings
     * panel, the search engine over the dictionary and the dictionary of the current language,
     * ready to search.
     */
    public static CrosswordHelpView create() {
        CrosswordHelpView helper = new CrosswordHelpView(new WordFilterPanel(SettingsScreen.getHeaderTitle()), null, null);
        helper.gameInfo.mode = AppState.getCourse().mode;
        helper.startPuzzle(new WordSearchEngine(helper), new PuzzleSetup(), 0);
        // Marks the helper as initialised and loads the dictionary without clearing inputs, so the
        // first search can run.
        helper.onDictionaryReady(false, true);
        return helper;
    }

    // Shows the word lengths of the pattern and the number of results

    private class HeaderPanel extends Component {
        /**
         * The header font size and the x positions of its two texts, computed in setSize and used
         * in paint.
         */
        int fontSize;
        int countX;
        int lengthsX;

        public HeaderPanel(Component parent) {
            super(parent);
            setBackground(Colors.HEADER_BACKGROUND);
        }

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            // The header borrows the shared paint at its own size and restores textLimit at the
            // end, because the list draws with that paint expecting the base size.
            font.setSize(fontSize);
            font.setColor(Colors.TEXT);
            StringBuffer buffer = new StringBuffer();
            String lengths;
            // The lengths are joined with '/', so the array {2, 3} shows as "2/3".
            if (wordLengths != null) {
                for (int i = 0; i < wordLengths.length; i++) {
                    if (i != 0) {
                        buffer.append('/');
                    }
                    buffer.append(wordLengths[i]);
                }
                lengths = buffer.toString();
            } else {
                lengths = "0";
            }
            g.drawString(PlatformHost.instance.getString(Strings.WORD_LENGTHS) + lengths, lengthsX, top + height / 2, font);
            // The count shows totalClues with "+" when more can be loaded, for example "50+".
            g.drawString(new StringBuilder().append(PlatformHost.instance.getString(Strings.RESULT_COUNT)).append(totalClues)
                    .append(hasMoreClues ? "+" : "").toString(), countX, top + height / 2, font);
            font.setSize(textLimit);
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);
            // Starts at 90% of the header height and shrinks to fit sample texts of five two-digit
            // lengths and "999+"; for example, height 30 gives 27, and the cap at textLimit then
            // gives 20 when textLimit is 20.
            fontSize = (int) (height * 0.9);
            lengthsX = clueMargin;
            String lengthsSample = PlatformHost.instance.getString(Strings.WORD_LENGTHS) + "10/10/10/10/10 ";
            String countSample = PlatformHost.instance.getString(Strings.RESULT_COUNT) + "999+";
            String sample = lengthsSample + countSample;
            font.setSize(fontSize);
            int sampleWidth = font.measureWidth(sample);
            if (sampleWidth > width - lengthsX) {
                fontSize = TextFitter.fitTextSize(sample, width - lengthsX, fontSize - 1, font);
            }
            fontSize = Math.min(fontSize, textLimit);
            font.setSize(fontSize);
            // The count is placed after the widest expected lengths text, so the two do not
            // overlap.
            countX = lengthsX + font.measureWidth(lengthsSample);
        }
    }

    // Handle the clue list

    private class ClueListView extends ScrollList {

        private int clueMaxWidth;
        private int numberMaxWidth;
        private int numberX;
        private int numberLabelX;
        private int rowOffsetY;
        private boolean numbersShort;

        public ClueListView(Component parent) {
            super(parent);
        }

        /**
         * Draws one result in a column starting at offset: the word on the left, its description
         * in a column to the right, and the shared action label at the right edge.
         */
        private void drawClueRow(Graphics g, int row, int y, int offset) {
            ClueEntry clue = (ClueEntry) clues.get(row);
            String value = clue.getWord();
            int width = font.measureWidth(value);
            font.setColor(Colors.TEXT);
            // A word wider than its column is drawn at a fitted smaller size, and the base size is
            // restored for the next text.
            if (width <= clueMaxWidth) {
                g.drawString(value, clueMargin + offset, lineHeight / 2 + y, font);
            } else {
                TextFitter.fitTextSize(value, clueMaxWidth, textLimit, font);
                g.drawString(value, clueMargin + offset, lineHeight / 2 + y, font);
                font.setSize(textLimit);
            }
            String description = clue.getDescription();
            // The description's first character is capitalized through the dictionary, which needs
            // a non-empty description.
            value = ResourceCache.getInstance().dictionary().capitalize(description.charAt(0)) + description.substring(1);
            font.setColor(Colors.SECONDARY_TEXT);
            // When even the widest list name fits the description column, descriptions are drawn
            // without being measured.
            if (!numbersShort) {
                width = font.measureWidth(value);
                if (width > numberMaxWidth) {
                    TextFitter.fitTextSize(value, numberMaxWidth, textLimit, font);
                    g.drawString(value, numberX + offset, lineHeight / 2 + y, font);
                    font.setSize(textLimit);
                } else {
                    g.drawString(value, numberX + offset, lineHeight / 2 + y, font);
                }
            } else {
                g.drawString(value, numberX + offset, lineHeight / 2 + y, font);
            }
            // One label is reused for every row: its text becomes "Define" for a result with a
            // definition in direct mode and "Details" otherwise, then it is moved and painted.
            clueNumberLabel.setTextId((clue.hasDefinition() && displayMode == DisplayMode.DIRECT) ? Strings.DEFINE : Strings.DETAILS);
            clueNumberLabel.setPosition(offset + numberLabelX, y + rowOffsetY);
            clueNumberLabel.paint(g);
        }

        // Decide whether the results are shown in two columns

        private boolean fitsTwoColumns() {
            // Fewer than two results always use one column.
            if (clues.size() < 2) {
                return false;
            }
            // In Smart layout the test word is the first result, or the longest word when in clue
            // mode, where the words vary more.
            if (clueLayout == ClueLayout.Smart) {
                ClueEntry clue = (ClueEntry) clues.get(0);
                if (puzzleType == PuzzleType.CLUE) {
                    for (Object item : clues) {
                        ClueEntry clue2 = (ClueEntry) item;
                        if (clue2.getWord().length() > clue.getWord().length()) {
                            clue = clue2;
                        }
                    }
                }
                String text = clue.getWord();
                // Room for the word is half the list width minus the description column (at most
                // 14% of the width), the label and four margins; two columns are chosen when the
                // word still fits at 90% of textLimit or more, so 18 or more when textLimit is 20.
                int textWidth = Math.min(maxTextWidth, (int) (width * 0.14));
                int neededWidth = TextFitter.fitTextSize(text, width / 2 - textWidth - clueNumberLabel.getWidth() - clueMargin * 4, textLimit, font);
                font.setSize(textLimit);
                return (neededWidth >= (int) (textLimit * 0.9));
            }
            // Outside Smart layout, two columns are used only when the layout is Two.
            return (clueLayout == ClueLayout.Two);
        }

        @Override
        public int getRowHeight() {
            return lineHeight;
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);
            // The column choice is made first because every position below and the content height
            // depend on it.
            twoColumns = fitsTwoColumns();
            int columnWidth;
            if (twoColumns) {
                columnWidth = width / 2;
            } else {
                columnWidth = width;
            }
            int rowHeight = getRowHeight();
            font.setSize(textLimit);
            int lblWidth = Math.max(font.measureWidth(PlatformHost.instance.getString(Strings.DETAILS)),
                    font.measureWidth(PlatformHost.instance.getString(Strings.DEFINE)));
            int lblHeight = (rowHeight * 3) / 4;
            clueNumberLabel.setSize(lblWidth, lblHeight);
            rowOffsetY = (rowHeight - clueNumberLabel.getHeight()) / 2;
            // Worked case for a two-column width of 600 with maxTextWidth 100, lblWidth 60 and
            // clueMargin 8: columnWidth 300, numberMaxWidth 84, numbersShort false, numberLabelX
            // 232, numberX 140, clueMaxWidth 124.
            numberLabelX = columnWidth - lblWidth - clueMargin;
            numberMaxWidth = Math.min(maxTextWidth, (int) (columnWidth * 0.28));
            numbersShort = maxTextWidth <= numberMaxWidth;
            numberX = columnWidth - numberMaxWidth - clueNumberLabel.getWidth() - clueMargin * 2;
            clueMaxWidth = (columnWidth - numberMaxWidth - lblWidth) - clueMargin * 4;
            moreResultsLabel.setSize(width - clueMargin * 2, lblHeight);
            // The content height follows the row count, which includes the more row, so the scroll
            // bounds are updated after it.
            contentHeight = (rowHeight + rowSpacing) * getRowCount();
            updateScrollBounds();
            layoutRows();
        }

        // Return the number of rows in the list (one additional row if more results can be loaded)

        @Override
        protected int getRowCount() {
            if (twoColumns) {
                // For example, 7 results in two columns make 4 rows, and 5 rows when more can be
                // loaded.
                return ((int) Math.ceil(clueCount / 2.0)) + (hasMoreClues ? 1 : 0);
            } else {
                return clueCount + (hasMoreClues ? 1 : 0);
            }
        }

        @Override
        protected void paintRow(Graphics g, int row, int y) {
            g.fillRect(left, y, width, height, getBackground());
            // Every row but the last holds results when more can be loaded; the last one shows the
            // more-results label.
            if (row < getRowCount() - (hasMoreClues ? 1 : 0)) {
                if (twoColumns) {
                    // Row r holds results 2r and 2r+1 with a divider between them; an odd count
                    // leaves the right half of the last row empty.
                    int firstRow = row * 2;
                    drawClueRow(g, firstRow, y, 0);
                    int mid = width / 2;
                    int lineWidth = PlatformHost.instance.getMetrics().dp(2);
                    g.fillRect(mid - lineWidth / 2, y, lineWidth, separatorHeight, separatorColor);
                    int secondRow = firstRow + 1;
                    if (secondRow < clueCount) {
                        drawClueRow(g, secondRow, y, mid);
                    }
                } else {
                    drawClueRow(g, row, y, 0);
                }
            } else {
                moreResultsLabel.setPosition(left + PlatformHost.instance.getMetrics().dp(10), y + rowOffsetY);
                moreResultsLabel.paint(g);
            }
        }

        // Process a click on the specified row

        @Override
        public void onRowClick(int row, int x, int y) {
            System.out.println("CrosswordHelpView processClick: Row " + row + "  x: " + x + " y: " + y);
            // Uses the same row-to-result mapping as paintRow and tests each column's label for a
            // hit.
            int rows = getRowCount();
            int mid = width / 2;
            if (row < rows - (hasMoreClues ? 1 : 0)) {
                for (int i = 0; i < (twoColumns ? 2 : 1); ++i) {
                    int clueRow = twoColumns ? row * 2 + i : row;
                    if (clueRow >= clues.size()) {
                        return;
                    }
                    // The label is moved to the column under test so its bounds can be compared
                    // with the click.
                    clueNumberLabel.setPosition(numberLabelX + ((i == 1) ? mid : 0), rowOffsetY);
                    if (clueNumberLabel.contains(x, y)) {
                        ClueEntry clue = (ClueEntry) clues.get(clueRow);
                        // A result with a definition, or whose definition count is -1, opens the
                        // word page outside show-matches mode; a foreign result passes its
                        // description as patterns and the language from its index.
                        if ((clue.hasDefinition() || clue.getDefinitionCount() == -1) && displayMode != DisplayMode.SHOW_MATCHES) {
                            CrosswordHelpView.this.getSession().setReturnScreen(CrosswordHelpView.this);
                            String patterns = clue.isForeign() ? clue.getDescription() : null;
                            String languageCode = clue.isForeign() ? LanguageCodes.forIndex(clue.getLanguageIndex()) : ResourceCache.currentLanguage();
                            CrosswordHelpView.this.showWord(clue.getWord(), clue.getWord(), languageCode, patterns);
                            return;
                        }
                        // Otherwise, a result with a positive definition count opens the detail
                        // panel with the current search options.
                        if (clue.getDefinitionCount() > 0) {
                            detailPanel.setClue(clue, controller.getOptions());
                            App.screens.showScreen(detailPanel);
                            return;
                        }
                    } else if (displayMode == DisplayMode.SHOW_MATCHES && (!twoColumns || (i != 0) || (x <= mid))) {
                        ClueEntry clue = (ClueEntry) clues.get(clueRow);
                        listener.onClueSelected(clue);
                        App.screens.showScreen(returnScreen);
                        return;
                    }
                }
            } else {
                // The last row is the more row, and only a click on its label loads the next
                // batch.
                moreResultsLabel.setPosition(this.left + PlatformHost.instance.getMetrics().dp(10), rowOffsetY);
                if (moreResultsLabel.contains(x, y)) {
                    loadMoreResults();
                }
            }
        }

    }

}
