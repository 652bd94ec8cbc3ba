/*
 * Shows the words found for a selected entry in a result table, either as a flat list of matches
 * or grouped by profession or nationality through two filter tabs. onSelectionChanged records the
 * entry, uses its sort column as the search mode and asks the host for its words; onResults stores
 * the full match list, clears the filters and picks flat or grouped display. Picking a group
 * narrows the flat list to that value, clearing a filter undoes the most recent narrowing, and the
 * title shows the entry plus the active filters. The full results are never altered; each view is
 * rebuilt from them into the table's own match and group lists. setHost must be called before
 * buildUi, and buildUi before anything else that touches the table or tabs.
 */
package app.crossword;

import app.ui.FilterTab;
import app.ui.Container;
import app.ui.TabGroup;
import app.ui.HeaderBar;
import app.ui.TabItem;
import app.ui.TabChangeListener;

import app.game.view.TitledPage;
import app.game.view.Screen;
import app.game.view.App;

import app.language.AppState;

import java.util.ArrayList;
import java.util.Arrays;

import app.dictionary.ResourceCache;

import app.graphics.Alignment;

import app.layout.ButtonBar;
import app.layout.Grid;

import app.detail.DetailPanel;

import app.platform.Strings;

import app.search.Filter;
import app.search.WordGroup;
import app.search.ListOptions;
import app.search.ColumnSet;
import app.search.ResultTable;
import app.search.PanelBase;
import app.search.Match;
import app.search.SelectedEntry;
import app.search.DisplayMode;

/**
 * {@code WordListFrame} displays the list of words your search has found
 */
public class WordListFrame extends TitledPage implements TabChangeListener, ResultsListener {
    // Controller/Host
    private WordSearchHost host;

    // UI-Components
    private DetailPanel    detailView;
    private HeaderBar      headerBar;
    private TabGroup       tabGroup;
    private ButtonBar      tabBar;
    private FilterTab      professionTab;
    private FilterTab      nationalityTab;
    /**
     * Owns the match and group lists that applyFilters, populateItems, refreshList and onResults
     * clear and refill.
     */
    private SelectionHandler wordTable;
    private WordFilterPanel filterPanel;
    private Grid           layout;
    private ListOptions    options;

    // Data/Contents
    private ArrayList results;

    // State
    private SelectedEntry selectedEntry;
    /**
     * True when the profession filter was set before the nationality filter; with both set,
     * onClearFilter drops whichever was set later.
     */
    private boolean lastFilterWasProfession;
    /**
     * Sort column of the selected entry: 2 shows the tabs and groups large result sets, 1 shows a
     * flat list in one-string mode.
     */
    private int searchMode;
    /**
     * null means no filter on nationality; the same holds for profession below.
     */
    private String selectedNationality;
    private String selectedProfession;



    // The constructor.
    public WordListFrame(Screen parent, WordFilterPanel filterPanel, ListOptions options) {
        super("ThingList", parent);
        this.filterPanel = filterPanel;
        this.options = options;
        // Starts empty so that refreshList and populateItems work before the first results arrive.
        results = new ArrayList();
        body.setResizable(true);
    }




    // Erzeugt die Detailansicht
    private void createDetailView() {
        detailView = DetailPanel.create(this);
    }





    /**
     * Filtert die Ergebnisliste nach der gewählten Nationalität und Profession.
     */
    private void applyFilters() {
        // Keeps, in result order, the matches whose fields equal every non-null selection; with
        // profession P and no nationality, only matches with profession P remain.
        Match m;
        wordTable.getMatches().clear();
        for (int i = 0; i < results.size(); i++) {
            m = (Match)results.get(i);
            if (selectedProfession != null) {
                if (selectedProfession.equals(m.getProfession()) == false) continue;
            }
            if (selectedNationality != null) {
                if (selectedNationality.equals(m.getNationality()) == false) continue;
            }
            wordTable.getMatches().add(m);
        }
        wordTable.setDisplayMode(DisplayMode.TWOSTRING);
        wordTable.refresh();
    }



    private void updateTitle() {
        StringBuffer sbuf = new StringBuffer();

        // With label L, nationality N and profession P the title is L (N P); with only N it is L
        // (N); with only P it is L (P); with neither it is the entry's toString. selectedEntry
        // must already be set.
        if (selectedProfession == null && selectedNationality == null) sbuf.append(selectedEntry.toString());
        else sbuf.append(selectedEntry.getLabel());
        if (selectedNationality != null) {
            sbuf.append(" (");
            sbuf.append(selectedNationality);
            if (selectedProfession != null) {
                sbuf.append(" ");
            } else {
                sbuf.append(")");
            }
        }
        if (selectedProfession != null) {
            if (selectedNationality == null) sbuf.append(" (");
            sbuf.append(selectedProfession);
            sbuf.append(")");
        }
        setTitle( sbuf.toString() );
    }





    // ==================== EVENTS ====================
    /**
     * Implementation of TabChangeListener, when the user switches to another
     * tab.
     * 
     * @param item  the newly selected item
     */
    @Override
    public void onTabChanged(TabItem item, boolean isCurrent) {
        // A null item means no tab is selected, which shows the flat list; otherwise the list is
        // grouped by the field of the chosen tab.
        if (item == null) refreshList();
        else populateItems(item == professionTab);
    }



    @Override
    public void onActivate() {
        super.onActivate();
        wordTable.activate();
    }
    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
    }




    /**
     * Groups the results by profession or nationality.
     * 
     * @param isProfession  whether to group by profession
     */
    public void populateItems(boolean isProfession) {
        // Builds one WordGroup per distinct value of the chosen field among the results that pass
        // the current selections, calls increment once per such match, then sorts by WordGroup's
        // natural order. Professions A, B, A give group A with two increments and B with one. The
        // lookup is a linear scan, so the cost grows with results times groups.
        int i, j;
        wordTable.setDisplayMode(DisplayMode.ONESTRING);
        Match m;
        ArrayList groups = new ArrayList();

        // Zählt die Treffer je Gruppe
        WordGroup g;
        for (i = 0; i < results.size(); i++) {
            m = (Match)results.get(i);
            if (selectedProfession != null) {
                if (selectedProfession.equals(m.getProfession()) == false) continue;
            }
            if (selectedNationality != null) {
                if (selectedNationality.equals(m.getNationality()) == false) continue;
            }
            String txt = isProfession ? m.getProfession() : m.getNationality();
            // A match without this field belongs to no group.
            if (txt == null) continue;

            // g is reset after each group that does not match, so it is still null after the scan
            // only when no group has this name.
            g = null;
            for (j = 0; j < groups.size(); j++) {
                g = (WordGroup)groups.get(j);
                if (txt.equals(g.getName())) break;
                g = null;
            }

            if (g == null) {
                g = new WordGroup(txt, ResourceCache.getInstance().getFrequencyTable());
                groups.add(g);
            }
            g.increment();
        }

        WordGroup[] temp = (WordGroup[])groups.toArray(new WordGroup[0]);
        Arrays.sort(temp);
        // Replaces the table's groups entirely with the sorted ones.
        wordTable.getGroups().clear();
        for (WordGroup entry : temp) {
            wordTable.getGroups().add(entry);
        }
        wordTable.refresh();
    }



    /**
     * Baut eine Liste aus Wörter mit Karteireitern.
     */
    public void buildUi() {
        headerBar = new HeaderBar(this);
        headerBar.setAlignment(Alignment.LEFT);

        // Erzeugt die Reiter für Profession und Nationalität.
        tabBar = new ButtonBar(this, 4);
        professionTab  = new FilterTab(tabBar, Strings.PROFESSION_LABEL);
        nationalityTab = new FilterTab(tabBar, Strings.NATIONALITY_LABEL);
        FilterTab[] tabs = { professionTab, nationalityTab };
        tabBar = new ButtonBar( this, tabs );
        tabBar.setAlignment(Alignment.RIGHT);
        tabBar.setExpanded(true);
        tabGroup = new TabGroup(this, tabs);

        tabGroup.setRequired(true);
        tabGroup.setListener(this);
        // Begins with no tab selected.
        tabGroup.select(null);

        // Erzeugt die Wortliste und weist ihr leere Listen zu.
        wordTable = new SelectionHandler(this, filterPanel, host);
        wordTable.setMatches(new ArrayList());
        wordTable.setGroups(new ArrayList());

        layout = new Grid(this, true);
        layout.add(tabBar, 40, 2);
        layout.add(headerBar, 1, 2);
        layout.add(wordTable, 100, 1);

        setHeaderVisible(true);
        setContent(layout);
        rebuildLayout();
    }



    /**
     * Zeigt die Wörter des gewählten Eintrags an. Die Reiter sind nur sichtbar,
     * wenn die Sortierspalte des Eintrags 2 ist.
     * 
     * @param entry        the selected entry
     * @param filterState  the current filter settings
     */
    public void onSelectionChanged(SelectedEntry entry, Filter filterState) {
        // The mode is stored before the host is asked for words, so a later onResults sees the new
        // mode.
        searchMode = entry.getSortColumn();
        wordTable.setSortColumn(searchMode);
        this.selectedEntry = entry;

        // The tabs and the header are visible only in mode 2.
        tabBar.setVisible(searchMode == 2);
        headerBar.setVisible(searchMode == 2);

        // Filters are not cleared here; onResults clears them.
        host.showWords(AppState.uiLanguage, ResourceCache.getLocaleCode(), entry, filterState);
        updateTitle();
    }
    public final void setHost(WordSearchHost host) { this.host = host; }
    /**
     * Requires buildUi to have created the table.
     */
    public final void setColumns(ColumnSet columns) { wordTable.setColumns(columns); }





    /**
     * Zeigt dem Benutzer Informationen zu einem Wort
     * @param category  the category
     * @param word details
     */
    public void openDetail(String category, String word) {
        // The panel is created once; on later calls it is reattached to this frame before its
        // content is replaced.
        if (detailView == null) createDetailView();
        else detailView.attachTo(this);
        detailView.setContent(category, word);
        detailView.open();
        App.screens.showDetail(detailView);
    }



    /**
     * With no selection the table gets a copy of all results; otherwise applyFilters narrows them.
     */
    public void refreshList() {
        wordTable.setDisplayMode(DisplayMode.TWOSTRING);
        if (selectedProfession == null && selectedNationality == null) {
            wordTable.getMatches().clear();
            wordTable.getMatches().addAll(results);
            wordTable.refresh();
        } else {
            applyFilters();
        }
    }



    /**
     * Übernimmt die gefundenen Treffer und setzt die Filter zurück.
     * @param matches  the found items
     */
    @Override
    public final void onResults(ArrayList matches) {
        // The passed list itself becomes the full result set, and both selections are cleared.
        results = matches;
        selectedProfession = null;
        selectedNationality = null;

        // Bei mehr als 20 Treffern in Modus 2 werden die Treffer nach Profession gruppiert.
        if ((searchMode == 2) && (matches.size() > 20)) {
            wordTable.setDisplayMode(DisplayMode.ONESTRING);
            tabGroup.select(professionTab);
            populateItems(true);
        } else {
            wordTable.setDisplayMode(
                searchMode == 1 ? 
                DisplayMode.ONESTRING :
                DisplayMode.TWOSTRING);
            tabGroup.select(null);
            wordTable.getMatches().clear();
            wordTable.getMatches().addAll(matches);
        }
        wordTable.refresh();
        App.screens.refreshResults();
    }




    @Override
    protected void onClearFilter() {
        // With no selection the base class handles the clear. With both set, the later one is
        // dropped and the list refiltered. With one set, it is dropped and the view returns to
        // grouping by that field, with its tab selected.
        if (selectedProfession == null && selectedNationality == null) {
            super.onClearFilter();
        } else if (selectedProfession != null && selectedNationality != null) {
            if (lastFilterWasProfession)
                selectedNationality = null;
            else
                selectedProfession = null;
            applyFilters();
        } else {
            if (selectedProfession != null) {
                selectedProfession = null;
                tabGroup.select(professionTab);
                populateItems(true);
            } else {
                selectedNationality = null;
                tabGroup.select(nationalityTab);
                populateItems(false);
            }
        }
        updateTitle();
    }


    // --------------------------------------------------------------------------


    /**
     * Result table that filters the list as soon as the user selects a group.
     */
    private class SelectionHandler extends ResultTable {


        /**
         * Passes the enclosing frame's options, which the frame's constructor has already set.
         */
        public SelectionHandler(Container host, PanelBase panel, WordSearchHost listener) {
            super(host, panel, listener, WordListFrame.this.options);
        }


        /**
         * The user has chosen a group; the list is filtered by its profession
         * or nationality, depending on the selected tab.
         * 
         * @see app.search.ResultTable#onItemSelected(app.search.WordGroup)
         */
        @Override
        public void onItemSelected(WordGroup g) {
            // Any tab other than professionTab counts as nationality. Choosing a profession first
            // and then a nationality leaves the flag true both times; choosing a nationality first
            // leaves it false.
            TabItem selected = tabGroup.getSelected();
            if (selected == professionTab) {
                selectedProfession = g.getName();
                lastFilterWasProfession = selectedNationality == null;
            } else {
                selectedNationality = g.getName();
                lastFilterWasProfession = selectedProfession != null;
            }
            // The tab is deselected because the table now shows a filtered flat list rather than
            // groups.
            tabGroup.select(null);
            applyFilters();
            updateTitle();
        }
    }

}
