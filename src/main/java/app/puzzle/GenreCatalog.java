/*
 * Builds and caches the genre picker setting, and maps numeric genre ids to localized names.
 * getGenres fills a MultiChoiceSetting with options, each pairing a string key, a numeric id and
 * an image path. It scales that builder to the current screen, then wraps it in a SettingsValue
 * stored under the prefs prefix plus "preferences.selectedGenres". Premium and basic results are
 * cached in separate static fields. genreBuilder is shared static state read by applyScreenScale,
 * so getGenres must have run before applyScreenScale is called on its own.
 */
package app.puzzle;

import app.language.AppState;
import app.settings.GameSettings;
import app.settings.MultiChoiceSetting;
import app.settings.SettingsValue;
import app.platform.PlatformHost;
import platform.DisplayMetrics;
import app.platform.Strings;

public abstract class GenreCatalog {
    
    /**
     * Cached premium list, returned by later getGenres calls unless appId is 33.
     */
    public static SettingsValue fullGenres;
    
    /**
     * Cached basic list, returned by later basic calls unless appId is 33.
     */
    public static SettingsValue basicGenres;
    
    /**
     * Replaced on every rebuild, so applyScreenScale always acts on the most recently built option
     * set.
     */
    private static MultiChoiceSetting genreBuilder;
    
    public static SettingsValue getGenres(boolean premium, int boxWidth, GameSettings prefs){
        // With appId 33 the caches are skipped and a new list is built on every call; otherwise a
        // cached list for the requested tier wins.
        if(AppState.getInstance().appId != 33){
            if(premium && fullGenres != null){
                return fullGenres;
            }
            if(!premium && basicGenres != null){
                return basicGenres;
            }
        }
        // Options are added in alphabetical order of their string constant names, not in id order;
        // ids 5 and 14 are never offered.
        genreBuilder = new MultiChoiceSetting();
        genreBuilder.addOption(Strings.GENRE_ARCHITECTURE, 15, "genre/architecture.jpg");
        genreBuilder.addOption(Strings.GENRE_ART, 1, "genre/art.jpg");
        genreBuilder.addOption(Strings.GENRE_ENTERTAINMENT, 2, "genre/entertainment.jpg");
        genreBuilder.addOption(Strings.GENRE_FASHION, 16, "genre/fashion.jpg");
        genreBuilder.addOption(Strings.GENRE_FOOD_DRINK, 17, "genre/food&drink.jpg");
       
        // Premium lists gain foreign word (13) and society (21); basic lists gain general (18)
        // instead, which uses the help icon.
        if(premium){
            genreBuilder.addOption(Strings.GENRE_FOREIGN_WORD, 13, "genre/foreign_word.jpg");
        }
        if(!premium){
            genreBuilder.addOption(Strings.GENRE_GENERAL, 18, "base/help.png");
        }
        genreBuilder.addOption(Strings.GENRE_GEOGRAPHY, 3, "genre/geography.jpg");
        genreBuilder.addOption(Strings.GENRE_HISTORY, 4, "genre/history.jpg");
        genreBuilder.addOption(Strings.GENRE_HOUSEHOLD, 19, "genre/household.jpg");
        genreBuilder.addOption(Strings.GENRE_LEISURE, 20, "genre/leisure.jpg");
        genreBuilder.addOption(Strings.GENRE_LITERATURE, 6, "genre/literature.jpg");
        genreBuilder.addOption(Strings.GENRE_MILITARY, 7, "genre/military.jpg");
        genreBuilder.addOption(Strings.GENRE_MUSIC, 8, "genre/music.jpg");
        genreBuilder.addOption(Strings.GENRE_NATURE, 9, "genre/nature.jpg");
        genreBuilder.addOption(Strings.GENRE_POLITICS, 10, "genre/politics.jpg");
        genreBuilder.addOption(Strings.GENRE_SCIENCE, 11, "genre/science.jpg");
        if(premium){
            genreBuilder.addOption(Strings.GENRE_SOCIETY, 21, "genre/society.jpg");
            
        }
        genreBuilder.addOption(Strings.GENRE_SPORT, 12, "genre/sport.jpg");
        genreBuilder.addOption(Strings.GENRE_TRANSPORT, 22, "genre/transport.jpg");
        
        // Scaling runs before the builder is wrapped, so the SettingsValue gets a builder whose
        // min, max and step are already set.
        applyScreenScale(PlatformHost.instance.getMetrics());
        if(premium){
            // Both branches build the same key, so premium and basic selections share one stored
            // preference entry.
            String key = prefs.getPrefix() + "preferences.selectedGenres";
            fullGenres = new SettingsValue(boxWidth, key, genreBuilder);
            return fullGenres;
        } else {
            String prefKey = prefs.getPrefix() + "preferences.selectedGenres";
            basicGenres = new SettingsValue(boxWidth, prefKey, genreBuilder);
            return basicGenres;
        }
    }
    
    /**
     * Each id from 1 to 22 maps to one string key resolved through PlatformHost; ids 5 and 14 have
     * names here even though getGenres never lists them.
     */
    public static String getGenreName(int genre){
        switch(genre){
            case 1:
                return PlatformHost.instance.getString(Strings.GENRE_ART);
            case 2:
                return PlatformHost.instance.getString(Strings.GENRE_ENTERTAINMENT);
            case 3:
                return PlatformHost.instance.getString(Strings.GENRE_GEOGRAPHY);
            case 4:
                return PlatformHost.instance.getString(Strings.GENRE_HISTORY);
            case 5:
                return PlatformHost.instance.getString(Strings.GENRE_5);
            case 6:
                return PlatformHost.instance.getString(Strings.GENRE_LITERATURE);
            case 7:
                return PlatformHost.instance.getString(Strings.GENRE_MILITARY);
            case 8:
                return PlatformHost.instance.getString(Strings.GENRE_MUSIC);
            case 9:
                return PlatformHost.instance.getString(Strings.GENRE_NATURE);
            case 10:
                return PlatformHost.instance.getString(Strings.GENRE_POLITICS);
            case 11:
                return PlatformHost.instance.getString(Strings.GENRE_SCIENCE);
            case 12:
                return PlatformHost.instance.getString(Strings.GENRE_SPORT);
            case 13:
                return PlatformHost.instance.getString(Strings.GENRE_FOREIGN_WORD);
            case 14:
                return PlatformHost.instance.getString(Strings.GENRE_14);
            case 15:
                return PlatformHost.instance.getString(Strings.GENRE_ARCHITECTURE);
            case 16:
                return PlatformHost.instance.getString(Strings.GENRE_FASHION);
            case 17:
                return PlatformHost.instance.getString(Strings.GENRE_FOOD_DRINK);
            case 18:
                return PlatformHost.instance.getString(Strings.GENRE_GENERAL);
            case 19:
                return PlatformHost.instance.getString(Strings.GENRE_HOUSEHOLD);
            case 20:
                return PlatformHost.instance.getString(Strings.GENRE_LEISURE);
            case 21:
                return PlatformHost.instance.getString(Strings.GENRE_SOCIETY);
            case 22:
                return PlatformHost.instance.getString(Strings.GENRE_TRANSPORT);
        }
        return "TODO";
    }
    
    /**
     * Needs genreBuilder set by an earlier getGenres call; otherwise it throws
     * NullPointerException. Min is 2 and max the screen's column count. Size classes not listed keep the
     * builder's existing step.
     */
    public static void applyScreenScale(DisplayMetrics info){
        genreBuilder.setMinValue(2);
        genreBuilder.setMaxValue(info.getColumnCount());
        // The two tablet classes fall through to share the 2.5 step.
        switch(info.sizeClass){
            case SMALL_PHONE:
                genreBuilder.setStep(0.8d);
                break;
            case LARGE_PHONE:
                genreBuilder.setStep(1.25d);
                break;
            case SMALL_TABLET:
            case LARGE_TABLET:
                genreBuilder.setStep(2.5d);
                break;
            default:
                break;
        }
    }
}
