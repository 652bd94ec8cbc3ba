/*
 * Holds the word-search filter state in one Filter object and keeps it in step with the default
 * preference store, under keys prefixed with SettingsScreen.headerTitle. The constructor loads
 * every field from the preferences. Each toggle setter updates the state and writes its
 * preference, while rank and mode are written only when asked. refreshFromPreferences pulls
 * selections, rank and language back in, or forces fixed values when the course mode is not 1;
 * updateIndices then turns the selected profession, nationality and place type into word-set
 * indices. updateSummary builds the text of the active filters, getFlags packs the toggles into
 * the search engine's bit mask, and several crossword-helper members forward to these.
 */
package app.crossword;

import app.dictionary.ResourceCache;

import app.settings.PreferenceStore;
import app.settings.SettingsManager;
import app.settings.SettingsScreen;

import app.platform.PlatformHost;

import app.platform.Strings;

import app.search.SettingKey;
import app.search.Filter;
import app.search.WordSet;
import app.search.SearchMode;
import app.search.WordSearchEngine;
import app.solver.PuzzleType;
import app.solver.WordFilter;

public class WordSearchSettings {
    /**
     * null until setWordSet; while it is null, updateSummary does nothing and getSummary returns
     * null.
     */
    private WordSet wordSet;
    /**
     * null means there is no text for the active filters.
     */
    private String summary;
    protected PreferenceStore prefs;
    /**
     * One Filter for the object's lifetime; getState and getOptions return it directly, so callers
     * see later changes.
     */
    private Filter state;


    /**
     * Ladet alle Filter-Einstellungen
     */
    public WordSearchSettings() {
        state = new Filter();
        prefs = SettingsManager.getInstance().getDefaultPreferences();
        loadPreferences();
    }

    /**
     * Gives the same text as the rank entries of the filter page: a level of 2500 yields 2.5K and
     * 3000 yields 3K, placed into the %,d slot of the count format. rank must be a valid index
     * into the levels.
     */
    private String formatRank(int rank) {
        String countFormat = PlatformHost.instance.getString(Strings.COUNT_FORMAT);
        int[] levels = ResourceCache.getInstance().getFrequencyTable().getLevels();
        String s;
        if (levels[rank] % 1000 != 0)
            s = countFormat.replace( "%,d", Integer.toString(levels[rank] / 1000) + ".5K" );
        else
            s = countFormat.replace( "%,d", Integer.toString(levels[rank] / 1000) + "K" );
        return s;
    }



    /**
     * Generiert die Zusammenfassung der aktiven Filter
     */
    public void updateSummary() {
        // Without a word set, the previous summary is left as it was.
        if (wordSet == null) return;
        // With no selections, the summary is null when standard words are off or the rank is 10;
        // otherwise it is just the rank text.
        if (state.profession == null && state.nationality == null && state.placeType == null) {
            if (state.standardEnabled == false ||state.standardWordRank == 10) {
                summary = null;
            } else {
                summary = formatRank(state.standardWordRank);
            }
        } else {
            // Parts are joined with two spaces in the order rank, nationality, profession, place
            // type. A selection appears only while its people or places toggle is on, so the
            // result can be an empty string rather than null. Rank 10 with nationality N and
            // people on gives the nationality label, a colon and N.
            StringBuffer sbuf = new StringBuffer();
            if (state.standardEnabled && state.standardWordRank != 10) {
                String s = formatRank(state.standardWordRank);
                sbuf.append(s);
            }
            if (state.nationality != null && state.peopleEnabled) {
                if (sbuf.length() != 0) sbuf.append("  ");
                sbuf.append(PlatformHost.instance.getString(Strings.NATIONALITY_LABEL));
                sbuf.append(": ");
                sbuf.append(state.nationality);
            }
            if (state.profession != null && state.peopleEnabled) {
                if (sbuf.length() != 0) sbuf.append("  ");
                sbuf.append(PlatformHost.instance.getString(Strings.PROFESSION_LABEL));
                sbuf.append(": ");
                sbuf.append(state.profession);
            }
            if (state.placeType != null && state.placesEnabled) {
                if (sbuf.length() != 0) sbuf.append("  ");
                String s = PlatformHost.instance.getString(Strings.PLACE_TYPE_LABEL);
                sbuf.append(s);
                sbuf.append(": ");
                sbuf.append(state.placeType);
            }
            summary = sbuf.toString();
        }
    }

    public String getSummary() { return wordSet == null ? null : summary; }

    public final Filter getState() { return state; }

    // ==================== THE CROSSWORD HELPER ====================
    // The helper's word-kind toggles: common words are the standard words, proper nouns the
    // people and places, extended lists the rare words.

    public final Filter getOptions() { return state; }

    /**
     * ORs one engine bit for each enabled toggle among standard, abbreviations, phrases, people
     * and rare; the places and other toggles do not enter the mask. With only standard and people
     * on, the mask is COMMON | PROPER_NOUNS.
     */
    public final int getFlags() {
        return (state.standardEnabled ? WordSearchEngine.COMMON : 0) | (state.abbreviationsEnabled ? WordSearchEngine.ABBREVIATIONS : 0)
                | (state.phrasesEnabled ? WordSearchEngine.PHRASES : 0) | (state.peopleEnabled ? WordSearchEngine.PROPER_NOUNS : 0)
                | (state.rareEnabled ? WordSearchEngine.EXTENDED : 0);
    }

    public final boolean isCommonWords() { return state.standardEnabled; }
    public final boolean isAbbreviations() { return state.abbreviationsEnabled; }
    public final boolean isPhrases() { return state.phrasesEnabled; }
    public final boolean isProperNouns() { return state.peopleEnabled; }
    public final boolean isExtendedLists() { return state.rareEnabled; }

    public final void setCommonWords(boolean enabled) { setStandardEnabled(enabled); }
    /**
     * Sets and stores both the people and the places toggle, while isProperNouns reads only
     * people.
     */
    public final void setProperNouns(boolean enabled) { setPeopleEnabled(enabled); setPlacesEnabled(enabled); }
    public final void setExtendedLists(boolean enabled) { setRareEnabled(enabled); }

    public final void setAbbreviations(boolean enabled) {
        state.abbreviationsEnabled = enabled;
        prefs.putBoolean(SettingsScreen.headerTitle + SettingKey.ABBREVIATIONS.name() + ".enabled", enabled);
    }

    public final void setPhrases(boolean enabled) {
        state.phrasesEnabled = enabled;
        prefs.putBoolean(SettingsScreen.headerTitle + SettingKey.PHRASES.name() + ".enabled", enabled);
    }

    /** The mode is kept as the search mode of the same position. */
    public final PuzzleType getPuzzleType() { return PuzzleType.values()[state.searchMode.ordinal()]; }
    /**
     * Maps by ordinal in both directions, so PuzzleType and SearchMode must list their values in
     * matching positions; an ordinal beyond the other enum's length throws.
     */
    public final void setPuzzleType(PuzzleType type, boolean change) { setSearchMode(SearchMode.values()[type.ordinal()], change); }

    /** The word set of the extra filters. */
    public final void setFilter(WordFilter filter) { setWordSet(filter); }

    /** The notice is the summary of the active filters. */
    public final void refreshNotice() { updateSummary(); }
    public final String getNotice() { return getSummary(); }

    /** Takes over changed settings, or the fixed values outside mode 1. */
    public final void reload() { refreshFromPreferences(); }
    /**
     * Identical to reload.
     */
    public final void reset() { refreshFromPreferences(); }

    /** Writes a value only where the key holds none yet. */
    public final void putDefault(String key, String value) {
        // An existing value is kept, even an empty string.
        if (prefs.getString(key, null) == null) {
            prefs.putString(key, value);
        }
    }
    public final int getStandardWordRank() { return state.standardWordRank; }
    public final SearchMode getSearchMode() { return state.searchMode; }


    /**
     * Reads every field with its default and turns empty selection strings into null, so null
     * alone means no selection. The stored mode ordinal must lie within SearchMode.values().
     */
    public void loadPreferences() {
        String headerTitle = SettingsScreen.headerTitle;
        state.searchMode = SearchMode.values()[prefs.getInt(headerTitle + SettingKey.WORD_SEARCH_MODE.name() + ".selectedItem", SearchMode.CROSSWORD.ordinal())];
        state.standardWordRank = prefs.getInt(headerTitle + "preferences.standardWordRank", 10);
        state.standardEnabled = prefs.getBoolean(headerTitle + SettingKey.STANDARD.name() + ".enabled", true);
        state.peopleEnabled = prefs.getBoolean(headerTitle + SettingKey.PEOPLE.name() + ".enabled", true);
        state.placesEnabled = prefs.getBoolean(headerTitle + SettingKey.PLACES.name() + ".enabled", true);
        state.otherEnabled = prefs.getBoolean(headerTitle + SettingKey.OTHER.name() + ".enabled", true);
        state.rareEnabled = prefs.getBoolean(headerTitle + SettingKey.RARE.name() + ".enabled", false);
        state.profession = prefs.getString(headerTitle + "preferences.selectedLocalProfession", "");
        state.profession = state.profession.length() == 0 ? null : state.profession;
        state.nationality = prefs.getString(headerTitle + "preferences.selectedLocalNationality", "");
        state.nationality = state.nationality.length() == 0 ? null : state.nationality;
        state.placeType = prefs.getString(headerTitle + "preferences.selectedLocalPlaceType", "");
        state.placeType = state.placeType.length() == 0 ? null : state.placeType;
        // 99 matches the any-language entry offered by the filter page.
        state.languageIndex = prefs.getInt(headerTitle + "preferences.selectedLanguage", 99);
        state.knownMultiWordOnly = prefs.getBoolean(headerTitle + "preferences.knownMultiWordOnly", false);
        state.abbreviationsEnabled = prefs.getBoolean(headerTitle + SettingKey.ABBREVIATIONS.name() + ".enabled", true);
        state.phrasesEnabled = prefs.getBoolean(headerTitle + SettingKey.PHRASES.name() + ".enabled", true);

        // Außer im Modus 1 immer knownMultiWordOnly, sonst nur, wenn die Option gesetzt ist
        state.knownMultiWordOnly = !state.knownMultiWordOnly  ? app.language.AppState.getCourse().mode != 1 : true;
    }

    // ==================== FLAGS ====================
    public final boolean isOtherEnabled() { return state.otherEnabled; }
    public final boolean isPeopleEnabled() { return state.peopleEnabled; }
    public final boolean isPlacesEnabled() { return state.placesEnabled; }
    public final boolean isRareEnabled() { return state.rareEnabled; }
    public final boolean isStandardEnabled() { return state.standardEnabled; }


    /**
     * The indices are computed for the current selections, then again by refreshFromPreferences
     * for the selections it reads. A null set while any selection is set makes updateIndices
     * dereference null.
     */
    public void setWordSet(WordSet set) {
        wordSet = set;
        updateIndices();
        refreshFromPreferences();
    }



    /**
     * Each non-null selection is looked up in the word set and each cleared one gets -1; wordSet
     * must be non-null whenever any selection is set.
     */
    public void updateIndices() {
        if (state.profession != null)
            state.professionIndex = wordSet.indexOfProfession(state.profession);
        else
            state.professionIndex = -1;
        if (state.nationality != null)
            state.nationalityIndex = wordSet.indexOfNationality(state.nationality);
        else
            state.nationalityIndex = -1;
        if (state.placeType != null)
            state.placeTypeIndex = wordSet.indexOfPlaceType(state.placeType);
        else
            state.placeTypeIndex = -1;
    }



    // ==================== SETTER ====================

    /**
     *
     * @param rank  the new standard word rank
     * @param change whether the value is also written to the preferences
     */
    public final void setStandardWordRank(int rank, boolean change) {
        // The state always changes; the preference is written, as a string, only when change is
        // true. refreshFromPreferences passes false so that a value just read is not written back.
        this.state.standardWordRank = rank;
        if (change) {
            prefs.putString(SettingsScreen.headerTitle + "preferences.standardWordRank", Integer.toString(rank));
        }
    }



    public final void setOtherEnabled(boolean enabled) {
        this.state.otherEnabled = enabled;
        prefs.putBoolean(SettingsScreen.headerTitle + SettingKey.OTHER.name() + ".enabled", enabled);
    }



    public final void setPeopleEnabled(boolean enabled) {
        this.state.peopleEnabled = enabled;
        prefs.putBoolean(SettingsScreen.headerTitle + SettingKey.PEOPLE.name() + ".enabled", enabled);
    }



    public final void setPlacesEnabled(boolean enabled) {
        this.state.placesEnabled = enabled;
        prefs.putBoolean(SettingsScreen.headerTitle + SettingKey.PLACES.name() + ".enabled", enabled);
    }



    public final void setRareEnabled(boolean enabled) {
        this.state.rareEnabled = enabled;
        prefs.putBoolean(SettingsScreen.headerTitle + SettingKey.RARE.name() + ".enabled", enabled);
    }



    public final void setStandardEnabled(boolean enabled) {
        this.state.standardEnabled = enabled;
        prefs.putBoolean(SettingsScreen.headerTitle + SettingKey.STANDARD.name() + ".enabled", enabled);
    }



    /**
     * Stores the ordinal, which loadPreferences reads back as an index into SearchMode.values().
     */
    public final void setSearchMode(SearchMode sm, boolean change) {
        state.searchMode = sm;
        if (change) {
            prefs.putInt(SettingsScreen.headerTitle + SettingKey.WORD_SEARCH_MODE.name() + ".selectedItem", sm.ordinal());
        }
    }


    // Übernimmt geänderte Werte aus den Einstellungen.
    public void refreshFromPreferences() {
        // Outside mode 1 it forces rank 10, no selections, language 99 and multi-word only, the
        // same values the filter page seeds for rank, selections and language, and does not read
        // the preferences at all.
        String headerTitle = SettingsScreen.headerTitle;
        String s, old;
        // Außerhalb von Modus 1 gelten feste Filterwerte
        if (app.language.AppState.getCourse().mode != 1) {
            // Returns before reading preferences; the indices follow the cleared selections.
            state.standardWordRank = 10;
            state.profession = null;
            state.nationality = null;
            state.placeType = null;
            state.languageIndex = 99;
            state.knownMultiWordOnly = true;
            updateIndices();
            return;
        }
        // Set without writing back, since the value came from the preferences.
        if (state.standardWordRank != prefs.getInt(headerTitle + "preferences.standardWordRank", 10)) {
            setStandardWordRank(prefs.getInt(headerTitle + "preferences.standardWordRank", 10), false);
        }
        s = prefs.getString(headerTitle + "preferences.selectedLocalProfession", "");
        s = s.length() == 0 ? null : s;
        old = state.profession;
        // The comparisons only decide whether to assign: in every case the field ends equal to the
        // stored value, with an empty string read as null. Stored P with state null gives P; a
        // stored empty string with state P gives null.
        if (old == null && s != null || old != null && s == null)
            state.profession = s;
        else if (old != null && s != null && old.equals(s) == false)
            state.profession = s;

        s = prefs.getString(headerTitle + "preferences.selectedLocalNationality", "");
        s = s.length() == 0 ? null : s;
        old = state.nationality;
        if (old == null && s != null || old != null && s == null)
            state.nationality = s;
        else if (old != null && s != null && old.equals(s) == false)
            state.nationality = s;
        s = prefs.getString(headerTitle + "preferences.selectedLocalPlaceType", "");
        s = s.length() == 0 ? null : s;
        old = state.placeType;
        if (old == null && s != null || old != null && s == null)
            state.placeType = s;
        else if (old != null && s != null && old.equals(s) == false)
            state.placeType = s;
        if (state.languageIndex != prefs.getInt(headerTitle + "preferences.selectedLanguage", 99)) {
            state.languageIndex = prefs.getInt(headerTitle + "preferences.selectedLanguage", 99);
        }
        // Read directly, without the mode override in loadPreferences; this point is reached only
        // in mode 1, where both give the stored value.
        state.knownMultiWordOnly = prefs.getBoolean(headerTitle + "preferences.knownMultiWordOnly", false);
        // Runs last so the indices match the selections just read.
        updateIndices();
    }
}
