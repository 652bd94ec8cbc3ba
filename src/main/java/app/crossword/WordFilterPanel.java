/*
 * Builds the settings pages of the word-search filter panel: a default page holding one titled
 * group, and, on request, a filter page for a given word set. The filter page offers the frequency
 * ranks read from the frequency table, optional profession, nationality and place-type lists taken
 * from the word set, a language choice and a multi-word toggle. Each of these is bound to a
 * preference key prefixed with the settings header title. saveDefaultPreferences seeds neutral
 * values for five of those keys (not the multi-word one) before resetFilters and refreshFilters
 * have the store recompute its indices. Building a filter page also records the current UI
 * language and fills the language-name array the panel exposes.
 */
package app.crossword;

import app.dictionary.WordDictionary;
import app.dictionary.ResourceCache;

import app.settings.SettingsValue;
import app.settings.SettingsGroup;
import app.settings.SettingsPage;
import app.settings.PairListSetting;
import app.settings.ListSetting;
import app.settings.ToggleSetting;
import app.settings.SettingsScreen;

import app.platform.PlatformHost;
import app.platform.Strings;

import app.language.LanguageManager;

import app.search.WordSet;
import app.search.PanelBase;
import app.solver.WordFilter;

public class WordFilterPanel extends PanelBase {
    /**
     * Language reported by LanguageManager when a filter page was last built; null until then.
     */
    private String   localeName;
    /**
     * Localized names of the six fixed languages in loadLanguages order; null until a filter page
     * is built with a non-null word set.
     */
    private String[] languageNames;
    private SettingsPage tab;

    public WordFilterPanel(String owner) {
        super(owner);
        tab = new DefaultTab();
    }

    /**
     * Rank 10 is the value of the default-rank entry on the filter page, and 99 is the value of
     * the any-language entry; an empty string stands for no selection.
     */
    private void saveDefaultPreferences() {
        store.putDefault(SettingsScreen.getHeaderTitle() + "preferences.standardWordRank", "10");
        store.putDefault(SettingsScreen.getHeaderTitle() + "preferences.selectedLocalProfession", "");
        store.putDefault(SettingsScreen.getHeaderTitle() + "preferences.selectedLocalNationality", "");
        store.putDefault(SettingsScreen.getHeaderTitle() + "preferences.selectedLocalPlaceType", "");
        store.putDefault(SettingsScreen.getHeaderTitle() + "preferences.selectedLanguage", "99");
    }

    @Override
    public SettingsPage getTab() { return tab; }



    /**
     * Builds a new page on each call; a null set yields a page with only the rank list and the
     * multi-word toggle.
     */
    public SettingsPage createFilterTab(WordSet set) {
        return new FilterSettingsTab(set);
    }




    /**
     * Returns the array itself, and the next filter page with a word set replaces it.
     */
    public String[] getLanguageNames() { return languageNames; }
    public final String getLocaleName() { return localeName; }

    /** The language the filter page was last built in. */
    public String getLanguage() { return localeName; }

    /** The page of the helper's extra filters for the dictionary's word set. */
    public SettingsPage getFilterOptions(WordFilter filter) { return createFilterTab(filter); }




    /**
     * The defaults are seeded before the index update so that the update sees them; the panel is
     * then shown.
     */
    public void resetFilters() {
        saveDefaultPreferences();
        store.updateIndices();
        setShowing(true);
    }




    @Override
    public void refreshFilters() {
        // Runs the base refresh first, then seeds defaults and recomputes indices as resetFilters
        // does, without changing visibility.
        super.refreshFilters();
        saveDefaultPreferences();
        store.updateIndices();
    }


    /**
     * Erstellt die Haupt-Einstellungen (Standard-Ebene).
     */
    public class DefaultTab extends SettingsPage {
        /**
         * Registers itself as a tab, fills one group titled GROUP_TITLE through addSettings, then
         * adds that group and finally the page.
         */
        public DefaultTab() {
            addTab(this, true);
            SettingsGroup g = new SettingsGroup(Strings.GROUP_TITLE);
            addSettings(g);
            addGroup(g);
            addPage(this);
        }
    }

    /**
     * Erstellt die fortgeschrittenen Suchfilter-Einstellungen.
     */
    public class FilterSettingsTab extends SettingsPage {
        /**
         * Created by loadLanguages, so it stays null when the page is built without a word set.
         */
        private SettingsValue languageFilter;
        private SettingsValue professionFilter;
        private SettingsValue nationalityFilter;
        private SettingsValue placeTypeFilter;
        /**
         * Always created, whether or not a word set is given.
         */
        private SettingsValue multiWordFilter;

        public FilterSettingsTab(WordSet set) {
            // Overwrites the enclosing panel's localeName, so getLanguage reports the language of
            // the most recently built filter page.
            localeName = LanguageManager.getInstance().getCurrentLanguage();
            SettingsGroup g1 = new SettingsGroup(0);

            // 1. WÖRTER & HÄUFIGKEIT
            PairListSetting standardNames = new PairListSetting();
            String countFormat = PlatformHost.instance.getString(Strings.COUNT_FORMAT);
            int[] levels = ResourceCache.getInstance().getFrequencyTable().getLevels();
            // One entry per level except the last, stored under its index i; a level of 2500 shows
            // as 2.5K and 3000 as 3K, placed into the %,d slot of the count format.
            for (int i = 0; i < levels.length - 1; i++) {
                String s;
                if (levels[i] % 1000 != 0)
                    s = countFormat.replace( "%,d", Integer.toString(levels[i] / 1000) + ".5K" );
                else
                    s = countFormat.replace( "%,d", Integer.toString(levels[i] / 1000) + "K" );
                standardNames.addNumberEntry( s, i );
            }
            // Appended after the level indices with value 10, the same rank that
            // saveDefaultPreferences seeds.
            standardNames.addIntEntry(Strings.DEFAULT_RANK_LABEL, 10);
            g1.addItem( new SettingsValue(Strings.STANDARD_WORD_RANK_LABEL, SettingsScreen.getHeaderTitle() + "preferences.standardWordRank", standardNames) );
            if (set != null) {
                // Diese Filter haben nur einen Sinn, wenn Auswahlen vorhanden sind.
                if (set.getProfession() != null) {
                    ListSetting multi = new ListSetting();
                    professionFilter = new SettingsValue( Strings.PROFESSION_LABEL, SettingsScreen.getHeaderTitle() + "preferences.selectedLocalProfession", multi );
                    ((ListSetting)professionFilter.getType()).setOptions( set.getProfession() );
                    g1.addItem( professionFilter );
                }
                if (set.nationality != null) {
                    ListSetting ns = new ListSetting();
                    nationalityFilter = new SettingsValue( Strings.NATIONALITY_LABEL, SettingsScreen.getHeaderTitle() + "preferences.selectedLocalNationality", ns );
                    g1.addItem( nationalityFilter );
                    ((ListSetting)nationalityFilter.getType()).setOptions( set.nationality );
                }
                if (set.placeType != null) {
                    ListSetting ps = new ListSetting();
                    placeTypeFilter = new SettingsValue( Strings.PLACE_TYPE_LABEL, SettingsScreen.getHeaderTitle() + "preferences.selectedLocalPlaceType", ps );
                    ((ListSetting)placeTypeFilter.getType()).setOptions( set.placeTypeValue );
                    g1.addItem( placeTypeFilter );
                }
                // Has to run before the next line, which adds the languageFilter this call
                // creates.
                loadLanguages(set.languageCode);
                g1.addItem( languageFilter );
            }

            // Nur bekannte Mehrwortbegriffe
            multiWordFilter = new SettingsValue( Strings.MULTI_WORD_ONLY_LABEL, SettingsScreen.getHeaderTitle() + "preferences.knownMultiWordOnly", new ToggleSetting() );
            g1.addItem(multiWordFilter);
            addGroup(g1);
        }


        /**
         * Lists the any-language entry (value 99), then the dictionary's own language (value 0),
         * then each fixed language whose code differs from primary, valued by localeCodes. For
         * primary de the values are 99, 0, 3, 5, 6, 7, 8.
         */
        private void loadLanguages(String primary) {
            PairListSetting languageChoices = new PairListSetting();
            // The three arrays are parallel: index i gives a language code, its stored value and
            // its name string id.
            String[] localeNames = { "en", "fr", "de", "it", "la", "es" };
            int[] localeCodes = { 3, 5, 4, 6, 7, 8 };
            int[] langNameId = { Strings.LANG_ENGLISH, Strings.LANG_FRENCH, Strings.LANG_GERMAN, Strings.LANG_ITALIAN, Strings.LANG_LATIN, Strings.LANG_SPANISH };

            languageNames = new String[langNameId.length];
            // Füge Haupt-Filter hinzu, der alle anderen Filter aufhebt
            languageChoices.addTextEntry( PlatformHost.instance.getString(Strings.ANY_LANGUAGE), Integer.toString(99) );
            // Laden der Lexikonsprache
            WordDictionary dt = ResourceCache.getInstance().getDictionary(primary);
            // The name must be non-empty, since its first character goes through localizeChar and
            // the rest is appended unchanged.
            String s = PlatformHost.instance.getString(dt.getNameId());
            s = dt.localizeChar(s.charAt(0)) + s.substring(1);
            languageChoices.addTextEntry( s, Integer.toString(0) );
            for (int i = 0; i < langNameId.length; i++) {
                // languageNames keeps all six names, including the primary language that is left
                // out of the choices.
                languageNames[i] = PlatformHost.instance.getString(langNameId[i]);
                s = languageNames[i].substring(1);
                char sc = dt.localizeChar(languageNames[i].charAt(0));
                languageNames[i] = sc + s;
                if (localeNames[i].equals(primary) == false) {
                    languageChoices.addTextEntry( languageNames[i], Integer.toString(localeCodes[i]) );
                }
            }

            languageFilter = new SettingsValue( Strings.SELECTED_LANGUAGE_LABEL, SettingsScreen.getHeaderTitle() + "preferences.selectedLanguage", languageChoices );
        }
    }
}
