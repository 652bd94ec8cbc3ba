/*
 * Reads and writes game state and options through the preferences field inherited from
 * SettingsScreen, under keys built from either its prefix or headerTitle field. Several values are
 * kept in encoded form: integer lists through IntListCodec or comma-joined text, and one integer
 * as two masked parts that decodeChecksumPair cross-checks. Subclasses supply the record models
 * and page reporting, while the start-up hooks isLegacy, initDefaults, upgrade and loadStats
 * delegate to helpers further down. buildSettingsPage assembles the genre and privacy groups,
 * whose inner items open the consent manager or a legal page when clicked.
 */
package app.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.codec.IntListCodec;
import graphics.Color;
import app.language.AppState;
import app.language.CourseInfo;
import app.language.LanguageManager;
import cards.PackEntry;
import app.platform.Colors;
import platform.DisplayMetrics;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.puzzle.BaseRecord;
import app.puzzle.GenreCatalog;
import app.puzzle.ItemBank;
import app.puzzle.QuizPack;
import app.puzzle.SlotTable;
import app.game.view.App;
import app.ui.LegalPages;

/**
 *
 * Manages interaction with Preferences (stored data on device, not in a db)
 *
 */

public abstract class GameSettings extends SettingsScreen {
	
	/**
	 * Constructor for GameSettings
	 * 
	 * @param prefix
	 */	
	public GameSettings(String prefix) {
		// The parent constructor runs first and the field initializers run next, so colorTypes
		// already holds its ten entries when slots 4 and 5, left null there, are filled here.
		super(prefix);
		
		// Setup colorTypes
		colorTypes[4]							= PlatformHost.instance.color(255, 176, 126, 89);		
		colorTypes[5]							= PlatformHost.instance.color(255, 212, 175, 55);		
	}
	
	
	
	public static final int[] 				PACK_IDS 			= {8,10,11,12,14,15,16,18,20,21,22,24,26,28,30,32,36,40,45,50,60};
	
	
	//
	//	MODEL
	//
	
	public abstract 	BaseRecord 			createModel(boolean isSaved);
	
	public abstract 	BaseRecord 			createStatsModel();
	
	/** Subclasses read the game's own stored data here. */
	public void 						load() {
	}
	
	
	public void 						loadAchievements() {
	}
	
	
	//
	//	START
	//
	
	/** True when an earlier run has set the defaults already. */
	public boolean 						isLegacy() {
		return isInitialDefaultParamsSet();
	}
	
	
	public void 						initDefaults() {
		markDefaultsSet();
	}
	
	
	/**
	 * The upgrade step is only the one-time interface migration in migrateOldStyleUi.
	 */
	public void 						upgrade() {
		migrateOldStyleUi();
	}
	
	
	/**
	 * Loading stats means only reading the high-score table in loadHighScores.
	 */
	public void 						loadStats() {
		loadHighScores();
	}
	
	
	public boolean 						isPlaying() {
		// isGameStarted defaults to true when nothing is stored, so a fresh store counts as
		// playing unless the completed flag is set.
		return isGameStarted() && !isGameCompleted();
	}
	
	
	/** A started game that is not completed can be continued. */
	public boolean 						isContinueAllowed() {
		return isPlaying();
	}
	
	
	/** The game-source flag stored under the key prefix, which the current game's record position is kept in step with. */
	public boolean 						getCookieFlag(String prefix) {
		return isGameSourceOne(prefix);
	}
	
	
	/** A supporter is no longer offered the subscription. */
	public void 						updateSupporterState(boolean isSupporter, boolean compact) {
		// Only isSupporter affects the result: the global subscription offer is switched off for
		// supporters and on for everyone else.
		AppState.offerSubscription 						= !isSupporter;
	}
	
	
	//
	// Key prefix for the course, or empty when the course has none
	//
	
	public static String 					getGameKeyPrefix(CourseInfo ci, String prefix) {
		
		// Example: the prefix "Easy" gives "easy." when the course has a key prefix, and the empty
		// string otherwise.
		return ci.hasKeyPrefix() ? (prefix.toLowerCase() + ".") : "";
	}
	
	
	//
	//	Data Members
	//
	
	public Color[]								colorTypes					= {
																				Colors.black, 			// black
																				Colors.white, 			// white
													  														Colors.ice,			// ice
													   														Colors.blue,	// blue
													  								 						null, 		// chestnut (set in constructor)
													  								 						null,  		// gold     (set in constructor)
													  														Colors.grey,		// grey
													   														Colors.cream,	// cream
													   														Colors.yellow,  		// yellow
													   														Colors.green		// green
																			};
	/**
	 * Parallel to colorTypes: colorNames[i] names colorTypes[i], with ten entries each, so both
	 * arrays must change together.
	 */
	public String[]									colorNames					= {"black", "white", "ice", "blue", "chestnut", "gold", "grey", "cream", "yellow", "green"};
	
	// High score slots
	protected ItemBank 								highScoreTable				= ItemBank.getInstance();
	
	
	public boolean 					areAnimationsEnabled() {
		
		// A missing key defaults to true, so animations stay on until they are explicitly turned
		// off.
		if (preferences.getBoolean(headerTitle + "enableAnimations", true)) { 					
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Writes empty strings rather than removing the keys; getExtraChecksums1 and
	 * getExtraChecksums2 report an empty string as null.
	 */
	public void 				clearExtraChecksums() {
		preferences.putString(headerTitle + "extraChecksums1", "");
		preferences.putString(headerTitle + "extraChecksums2", "");
	}
	
	
	/**
	 * Decodes a value stored by saveEncodedChecksums. Returns Integer.MIN_VALUE when nothing
	 * is stored and 0 when the two stored parts disagree.
	 */
	public int 				decodeChecksumPair(String part1, String part2, int part1Seed, int part1Divisor, int part2Seed, int part2Divisor) {
		
		String checksum1DataKey							= headerTitle + part1;
		int checksum1									= preferences.getInt(checksum1DataKey, 0);				
		String checksum2DataKey							= headerTitle + part2;
		int checksum2									= preferences.getInt(checksum2DataKey, 0); 	
		
		
		// Totals
		if ((checksum1 != 0) || (checksum2 != 0)) {
			// Reverses saveEncodedChecksums: remove the mask, divide by the multiplier, then
			// subtract the seed. Example with seed 237 and divisor 499: an unmasked value of
			// 119760 gives 119760 / 499 - 237 = 3.
			int total1									= ((checksum1 ^ 0x106d643d) / part1Divisor) - part1Seed;
			int total2									= ((checksum2 ^ 0x332d3055) / part2Divisor) - part2Seed;
			
			// Both parts must decode to the same number; if one part was changed or written on its
			// own, they differ and the result is 0.
			if (total1 == total2) 
				return total1;
			else
				return 0;
		} else {
			// Both keys missing or zero means nothing was saved; getSavedLayoutScale then falls
			// back to a course default.
			return Integer.MIN_VALUE;
		}
	}
	
	
	public void					ensureButtonColor() {
		
		String buttonColor			= preferences.getString(headerTitle + "preferences.buttonColor", null);		

		// A default of "Green" is written only when no colour is stored, so an existing choice is
		// kept.
		if (buttonColor == null) {
		 		preferences.putString(headerTitle + "preferences.buttonColor", "Green");
		}
	}
	
	/**
	 * Stores the value twice, each part offset, scaled and masked differently,
	 * so that decodeChecksumPair can check the parts against each other.
	 */
	private void					saveEncodedChecksums(
		String part1,
		String part2,
		int value,
		int part1Seed,
		int part1Multiplier,
		int part2Seed,
		int part2Multiplier) {
		
		// The multiplication is done in int, so (seed + value) * multiplier must stay inside int
		// range for decodeChecksumPair to recover the value exactly.
		preferences.putInt(headerTitle + part1, ((part1Seed + value) * part1Multiplier) ^ 0x106d643d);
		preferences.putInt(headerTitle + part2, ((value + part2Seed) * part2Multiplier) ^ 0x332d3055);
	}
	
		
	/**
	 * Returns null rather than an empty list when the key is missing. Each comma-separated part is
	 * parsed as an int, so non-numeric text throws NumberFormatException. The key is used exactly
	 * as given, with no prefix added.
	 */
	public ArrayList 					getIntList(String list) {
		
		ArrayList intList 						= null;
		String str								= preferences.getString(list, null);
		
		if (str != null) {
			intList								= new ArrayList();
			String ids[]						= str.split(",");
			for (int i 							= 0; i < ids.length; i++)	
				intList.add(Integer.valueOf(Integer.parseInt(ids[i])));
		}
	
		return intList;
	}
	
	
	/*
	 * Parses comma separated ids
	 *
	 * @return list of selected ids as a boolean array where index is id, value of true = selected
	 */
	public boolean[]					parseSelectedIds(String str, int size) {
	
		// Null or empty input falls back to the same default id list that getSelectedGenres uses.
		if ((str == null) || (str.length() == 0))
			str											= "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22";
		
		// Split on comma
		String ids[]									= str.split(",");
		
		// Parse them
		boolean isSelected[]							= new boolean[size + 1];
		// The array has size + 1 slots, so ids from 1 to size serve directly as indices. An id
		// above size throws ArrayIndexOutOfBoundsException, and empty parts from doubled commas
		// are skipped. Example: "2,5" with size 5 marks indices 2 and 5 as true.
		for (int i 										= 0; i < ids.length; i++)	 
			if (ids[i].length() > 0)
				isSelected[Integer.parseInt(ids[i])] 	= true;

		return isSelected;
	}
	
	
	public void									saveLetterEncoding(int algo) {
		// Uses the same seeds and factors that getSavedLayoutScale passes to decodeChecksumPair;
		// changing only one side breaks the round trip.
		saveEncodedChecksums("wordEncoding", "letterList", algo, 237, 499, 173, 283);
		preferences.flush();
	}
	
	
	public void						saveIntList(String list, ArrayList ids) {
		
		// Sorts the caller's list in place, so the list passed in is reordered; its elements must
		// be Integers.
		Collections.sort(ids);
		
		StringBuilder str				= new StringBuilder();
		for (int i 						= 0; i < ids.size(); i++) {
			if (i != 0)
				str.append(",");
			
			// Example: [5, 2, 9] is stored as "2,5,9".
			str.append(Integer.toString(((Integer) ids.get(i)).intValue()));
		}
		

		
		preferences.putString(list, str.toString());
		
		preferences.flush();
	}
	
	
	public void 						buildSettingsPage(SettingsPage settings) {
		
        // The genre choice: the premium genres only for a premium course.
        SettingsGroup genreGroup    = new SettingsGroup(0);
        // The current course's premium flag decides which genre set is offered.
        genreGroup.addItem(GenreCatalog.getGenres(AppState.getCourse().premium, Strings.GENRES, this));
        settings.addGroup(genreGroup);

        SettingsGroup gdprGroup     = new SettingsGroup(Strings.PRIVACY);
        settings.addGroup(gdprGroup);

        // The consent entry appears only when privacy options are enabled and the app reports that
        // consent is required; the two legal entries below are always added.
        if ((AppState.privacyOptionsEnabled) && (PlatformHost.instance.getApp().isConsentRequired())) {

            ConsentManagerItem consentManagerItem = new ConsentManagerItem();
            gdprGroup.addItem(new SettingsValue(Strings.PRIVACY, "privacySettingsNotUsed", consentManagerItem));
        }

        LegalPageItem legalItem = new LegalPageItem(false);
        gdprGroup.addItem(new SettingsValue(Strings.PRIVACY_POLICY, "privacyPolicyNotUsed", legalItem));

        // Passing true makes LegalPageItem.onClick open the terms page instead of the privacy
        // policy.
        legalItem = new LegalPageItem(true);
        gdprGroup.addItem(new SettingsValue(Strings.TERMS_AND_CONDITIONS, "termsAndConditionsNotUsed", legalItem));
	}


	public void 						loadSpecialChecksums2() {

		// Collects and stores purchased entry ids from each pack's list for true;
		// getSpecialChecksums2 reads them back.
		saveChecksumIds("specialChecksums2", true);

	}

	/**
	 * Stores the ids of all pack entries with a positive count
	 */
	private void 					saveChecksumIds(String storageKey, boolean boughtWithCurrency) {
		
		ArrayList listIds = new ArrayList();
		Iterator iter = QuizPack.getAllPacks().iterator();
		while (iter.hasNext()) {
			ArrayList array = (ArrayList) ((QuizPack) iter.next()).getListFor(boughtWithCurrency);
			// Only course 29 keeps a list of the entries not bought with currency.
			if (array == null)
				continue;

			Iterator iter2 = array.iterator();
			while (iter2.hasNext()) {
				PackEntry entry = (PackEntry) iter2.next();
				// Only entries with a positive purchase count are kept, and an id found in several
				// packs is added once for each pack.
				if (entry.getPurchaseCount() > 0) 
					listIds.add(Integer.valueOf(entry.getId()));
			}
		}

		int checksums[] 				= new int[listIds.size()];
		for (int i 						= 0; i < checksums.length; i++)
			checksums[i] 				= ((Integer) listIds.get(i)).intValue();


		String str 						= IntListCodec.encode(checksums);
		// Stored without a flush, unlike saveIntList.
		preferences.putString(headerTitle + storageKey, str);
	}


	public String 						getExtraChecksums1() {
		String str 							= preferences.getString(headerTitle + "extraChecksums1", null);
		
		// An empty string, as written by clearExtraChecksums, is reported as null, the same as a
		// missing key.
		if ((str == null) || (str.length() == 0))
			return null;
		else
			return str;
	}
	
	
	public long 						getExId() {
		// Keyed by prefix, whereas the other ids in this class use headerTitle.
		return preferences.getLong(prefix + "ex_id", 0);
	}

	
	public void							setExId(long exId) {
	
		preferences.putLong(prefix + "ex_id", exId);
	}		
	
	
	/**
	 * Sets the allowed range: at least 2, at most 3 on small phones and 4 otherwise.
	 * 
	 * @param metrics .
	 */
	public void 						applyDeviceLayout(DisplayMetrics metrics) {
					
		// Changes the bounds on the country-code setting type that LanguageManager holds, rather
		// than on a copy made here.
		PairListSetting countryList							= (PairListSetting)LanguageManager.countryCodeSetting.getType();
		
		countryList.setMinValue(2);
		// The upper bound is 3 only for the small-phone size class and 4 for every other size.
		countryList.setMaxValue((metrics.sizeClass == DisplayMetrics.DisplaySize.SMALL_PHONE) ? 3 : 4);
	}
	
	
	protected SettingsValue				addCountryItem(SettingsGroup group) {
		
		SettingsValue result									= LanguageManager.getInstance().getCountryCodeSetting(this);

		// The bounds are applied after the setting is fetched and before it is added to the group.
		applyDeviceLayout(PlatformHost.instance.getMetrics());
		group.addItem(result);
		
		return result;
	}
	
	
	public int[]						getSpecialChecksums() {
		
		// Reads what loadSpecialChecksums stores, or an empty array when nothing has been saved.
		return loadPackPurchases("specialChecksums");
	}
	
	public int[]						getSpecialChecksums2() {
		
		// Reads what loadSpecialChecksums2 stores, or an empty array when nothing has been saved.
		return loadPackPurchases("specialChecksums2");
	}
	
	public void							setDoNotConfirmHintUse(boolean doNotConfirmHintUse) {
		
		preferences.putBoolean(headerTitle + "preferences.doNotConfirmHintUse", doNotConfirmHintUse);
	}
	
	
	public void							setIosConsentDealtWith(boolean iosConsentDealtWith) {
		
		preferences.putBoolean(headerTitle + "preferences.iosConsentDealtWith", iosConsentDealtWith);
	}
	
	
	public void							setUserMessagesViewed(ArrayList userMessagesViewed) {
		// Goes through saveIntList, which sorts the passed list in place and flushes.
		saveIntList(headerTitle + "user_messages_viewed", userMessagesViewed);
	}
	
	
	public ArrayList 					getUserMessagesViewed() {
		// Returns null when nothing has ever been saved.
		return getIntList(headerTitle + "user_messages_viewed");
	}
	
	
	public int[] 						getWorkingData() {

		int[] s 										= null;
		String str 										= preferences.getString(headerTitle + "workingData1", null);

		// Returns an empty array, not null, when nothing is stored.
		if (str != null)
			s											= IntListCodec.decode(str);
		else
			s											= new int[0];

		return s;
	}

	
	public int 							getCurrentPackId(String prefix) {
		// -1 when no pack has been stored under the prefix.
		return (int)preferences.getLong(prefix.length() > 0 ? prefix + "currentGame.packId" : "currentGame.packId", -1);
	}
	
	
	public int 							getNumDailyAwards() {
		// An empty prefix gives the bare key; a non-empty prefix is prepended exactly as given, so
		// any separator must already be part of the prefix.
		return (int)preferences.getLong(prefix.length() > 0 ? prefix + "num_daily_awards" : "num_daily_awards", 0);
	}
	
	
	public void							setNumDailyAwards(int numDailyAwards) {
		preferences.putLong(prefix.length() > 0 ? prefix + "num_daily_awards" : "num_daily_awards", numDailyAwards);
	}
	
	
	public int							getPlayerReit() {	
		return preferences.getInt(prefix.length() > 0 ? prefix + "player_reit" : "player_reit", 0);
	}
	
	
	public void							setPlayerReit(int playerReit) {	
		preferences.putInt(prefix.length() > 0 ? prefix + "player_reit" : "player_reit", playerReit);
	}
	
	
	public void						saveTempChecksums(ArrayList list) {
		
		int[] currIds 									= new int[list.size()];
		int[] itemsSold 								= new int[list.size()];
		StringBuilder boughtWithCurrency				= new StringBuilder();
		StringBuilder types 							= new StringBuilder();
		for (int i 										= 0; i < currIds.length; i++) {
			ChecksumRecord record 						= (ChecksumRecord) list.get(i);
			currIds[i]									= record.id;
			itemsSold[i]								= record.itemsSold;
			// Writes four parallel keys, one entry per record in list order: the ids, the items
			// sold, an A or W for bought-with-currency, and the first character of the type, or P
			// when the type is empty.
			boughtWithCurrency.append(record.boughtWithCurrency ? "A" : "W");
			
			String type 								= record.type;
			// Example: the types "GAME", null and "Other" are written as G, P and O.
			if ((type != null) && (type.length() > 0)) 
				types.append(record.type.charAt(0));
			else
				types.append("P");
		}
		
		String str 										= IntListCodec.encode(currIds);
		
		preferences.putString(headerTitle + "tempChecksums1", str);
		str 											= IntListCodec.encode(itemsSold);
		preferences.putString(headerTitle + "tempChecksums2", str);
		preferences.putString(headerTitle + "tempChecksums3", boughtWithCurrency.toString());
		preferences.putString(headerTitle + "tempChecksums4", types.toString());
	}
	
	
	public ArrayList 					getTempChecksums() {
		
		ArrayList list 									= new ArrayList();
		
		String checksum1Str 							= preferences.getString(headerTitle + "tempChecksums1", null);
		// With no id list, an empty list is returned even if the other three keys exist.
		if (checksum1Str == null)
			return list;
		
		int[] currIds									= IntListCodec.decode(checksum1Str);
		int[] itemsSold									= IntListCodec.decode(preferences.getString(headerTitle + "tempChecksums2", null));
		String purchasedWithCurrency 					= preferences.getString(headerTitle + "tempChecksums3", null);					
		String types 									= preferences.getString(headerTitle + "tempChecksums4", null);
		for (int i 										= 0; i < currIds.length; i++) {
			String type 								= null;
			if (types != null) {
				// Only P and G map back, to PACK and GAME. Any other letter, or a missing type
				// string, gives a null type, so "Other" from above reads back as null.
				if (types.charAt(i) == 'P') 						type = "PACK";
				else if (types.charAt(i) == 'G') 					type = "GAME";
			}
			
			// Positions in the other three stored values must line up with the id list, one entry
			// per id.
			ChecksumRecord record 						= new ChecksumRecord(currIds[i], itemsSold[i], purchasedWithCurrency.charAt(i) == 'A' ? true : false, type);
			list.add(record);
		}
		
		
		return list;
	}
	
	
	public int 							getPackViewFilter() {		
		// The default filter is 4, which setPackViewFilter reports to analytics as "work".
		return (preferences.getInt(prefix + "pack_view_filter", 4));
	}
	
	
	public boolean 						isPackZoomView() {		
		return (preferences.getBoolean(prefix + "pack_zoom_view", true));
	}
	
	
	public void							setPackViewFilter(int filter) {
		
		preferences.putInt(prefix + "pack_view_filter", filter);
		preferences.flush();
		
		// Log
		String status 									= "done";
		// Analytics label: 2 is shop, 4 is work, and any other value is done.
		if (filter == 2)
			status										= "shop";
		else if (filter == 4)
			status										= "work";
		
		PlatformHost.instance.getAnalytics().setUserProperty("filter", status);
	}
	
	
	public void 						reportZoom(boolean zoomMode) {
		PlatformHost.instance.getAnalytics().setUserProperty("zoom", zoomMode ? "big" : "small");
	}
	
	
	public void							setPackZoomView(boolean zoomIn) {
		
		preferences.putBoolean(prefix + "pack_zoom_view", zoomIn);
		preferences.flush();
		
		// The analytics property is updated only after the preference has been flushed.
		reportZoom(zoomIn);
	}
	
	
	public String 						getExtraChecksums2() {
		String str 											= preferences.getString(headerTitle + "extraChecksums2", null);
		
		if ((str == null) || (str.length() == 0))
			return null;
		else
			return str;
	}
	
	public String 						getVersionHappyToSkip() {
		
		return (preferences.getString(headerTitle + "version_happy_to_skip", null));
	}
		
	
	public void							setVersionHappyToSkip(String version) {
		
		preferences.putString(headerTitle + "version_happy_to_skip", version);
	}
	
	
	public int 							getGameId() {
		return getGameIdFor(prefix);
	}
	
	
	public boolean 						isGameSourceOne(String prefix) {
		// The source is stored as text: "1" counts as source one and the default "2" does not,
		// while non-numeric text throws NumberFormatException.
		return (Integer.parseInt(preferences.getString(prefix.length() > 0 ? prefix + "preferences.gameSource" : "preferences.gameSource", "2")) == 1);
	}
	
	
	public boolean 						isGameCompleted() {
		return (preferences.getBoolean(prefix.length() > 0 ? prefix + "currentGame.game_completed" : "currentGame.game_completed", false)); 
	}
	
	
	public boolean 						isGameStarted() {
		return (preferences.getBoolean(prefix.length() > 0 ? prefix + "currentGame.game_started" : "currentGame.game_started", true)); 
	}
	
	
	public boolean 						hasOpenedCurrency() {		
		return (preferences.getBoolean(headerTitle + "has_opened_currency", false));
	}
	
	
	public void							markCurrencyOpened() {
		
		preferences.putBoolean(headerTitle + "has_opened_currency", true);
		preferences.flush();
	}
	
	public boolean 						hasOpenedPackMenu() {
		return (preferences.getBoolean(headerTitle + "has_opened_pack_menu", false));
	}
	
	public void							markPackMenuOpened() {
		
		preferences.putBoolean(headerTitle + "has_opened_pack_menu", true);
		preferences.flush();
	}

	public boolean						isDoNotConfirmHintUse() {
		
		return (preferences.getBoolean(headerTitle + "preferences.doNotConfirmHintUse", false));
	}
	
	
	public boolean						isIosConsentDealtWith() {
		
		return (preferences.getBoolean(headerTitle + "preferences.iosConsentDealtWith", false));
	}
	
	
	public boolean 						isRemoteAccountDisabled() {
		return (preferences.getBoolean(headerTitle + "remoteAccountDisabled", false));
	}
	
	public boolean 						isLangDictCombined() {
		// Inverts the stored "separate" flag, so combined is the default.
		return !(preferences.getBoolean(headerTitle + "lang_dict_country_seperate", false));
	}
	
	public void 						setRemoteAccountDisabled(boolean isDisabled) {
		preferences.putBoolean(headerTitle + "remoteAccountDisabled", isDisabled);
	}
	
	public long 						getDoId() {
		return (preferences.getLong(headerTitle + "do_id", 0));
	}
		
	
	public void							setDoId(long doId) {
		
		preferences.putLong(headerTitle + "do_id", doId);
	}
	
	
	public long 						getEcId() {
		return (preferences.getLong(headerTitle + "ec_id", 0));
	}
		
	
	public void							setEcId(long ecId) {
		
		preferences.putLong(headerTitle + "ec_id", ecId);
	}
	
	
	public void							setNewVersionSeenTime(long version) {
		
		preferences.putLong(headerTitle + "new_version_seen_time", version);
	}
	
	
	public long 						getNewVersionSeenTime() {
		return (preferences.getLong(headerTitle + "new_version_seen_time", 0));
	}
	
	
	public ArrayList 					getReasons() {
		
		ArrayList list 									= new ArrayList();
		
		String reasons 									= preferences.getString(headerTitle + "reasons", null);
		if ((reasons == null) || (reasons.length() == 0))
			return list;
		
		String[] parts									= reasons.split(",");
		for (int i 										= 0; i < parts.length; i++) {
			list.add(parts[i]);
		}
		
		return list;
	}
	
	
	public void					saveReasons(ArrayList list) {
		
		StringBuilder str 								= new StringBuilder();
		
		for (int i										= 0; i < list.size(); i++) {
			if (i != 0)
				str.append(',');
			
			str.append((String)list.get(i));
		}
		
		preferences.putString(headerTitle + "reasons", str.toString());
		
	}
	
	
	public int 							getTutorialRefusals() {
		
		return preferences.getInt(headerTitle + "tutorial_refusals", 0);
	}
	
	
	public void							incrementTutorialRefusals() {
		
		int refusals 									= getTutorialRefusals();
		// Neither this write nor the other plain setters flush; markCurrencyOpened and the
		// purchase and list savers do.
		preferences.putInt(headerTitle + "tutorial_refusals", refusals + 1);
	}	
	
	
	public PurchaseRecord 				getPurchase(String productId) {
		
		// This local prefix hides the field of the same name; the keys are headerTitle, then
		// productId, then ".", then the field name.
		String prefix									= headerTitle + productId + ".";
		String trans_id 								= preferences.getString(prefix + "trans_id", null);
		// The transaction id alone decides whether a purchase exists; the other fields may come
		// back null, and the time stamp as 0.
		if (trans_id == null)
			return null;
		
		String reason 									= preferences.getString(prefix + "reason", null);
		String price_paid 								= preferences.getString(prefix + "price_paid", null);
		long purchaseTimeStamp							= preferences.getLong(prefix + "purchase_time_stamp", 0);
		
		return new PurchaseRecord(productId, trans_id, reason, price_paid, purchaseTimeStamp);
	}
	
	
	public void							savePurchase(PurchaseRecord purchase) {
		
		String prefix									= headerTitle + purchase.productId + ".";
		
		preferences.putString(prefix + "trans_id", purchase.transactionId);
		preferences.putString(prefix + "reason", purchase.reason);
		preferences.putString(prefix + "price_paid", purchase.pricePaid);
		preferences.putLong(prefix + "purchase_time_stamp", purchase.purchaseTime);
	
		
		// Flushed immediately, unlike most setters in this class.
		preferences.flush();
	}
	
	public int 							getSavedLayoutScale() {
	
		// Uses the same keys, seeds and divisors as saveLetterEncoding.
		int layoutScale 								= decodeChecksumPair("wordEncoding", "letterList", 237, 499, 173, 283);
		// Only the nothing-stored case falls back to the course default; a mismatch result of 0 is
		// returned unchanged.
		if (layoutScale == Integer.MIN_VALUE) {
			layoutScale									= AppState.getCourse().letterEncoding;
			
			// The fallback is multiplied by four when this unprefixed flag is set; for example, a
			// course value of 3 becomes 12.
			if (preferences.getBoolean("aa.preferences.formerIOSACUser", false))
				layoutScale								= layoutScale * 4;

		}
		
					
		return layoutScale;
	}
	
	public boolean shouldHideClock() {
		return (preferences.getBoolean(getHeaderTitle() + "preferences.hideClock", false));
	}
	
	public String getSelectedFont() {
		String res = preferences.getString(getHeaderTitle() + "preferences.selectedFont", null);
		if (res == null || res.length() == 0)
			return null;
		return res;
	}

	public boolean[] 					getSelectedGenres() {
		
		String 	selectedGenresStr								= preferences.getString(prefix + "preferences.selectedGenres", "1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,17,19,20,21,22");
		// A size of 22 matches the largest id in the default list.
		return parseSelectedIds(selectedGenresStr, 22);	
	}
	
	private int[] 						loadPackPurchases(String specPack) {		
		String persistedCheckSum 						= preferences.getString(headerTitle + specPack, null);
		int secretNumbers[];
		
		if (persistedCheckSum == null) {
			// Prints the decoded list to standard output, for example "Persisted Packs Purchased =
			// [3,7]".
			System.out.println("Persisted Packs Purchased = []");
			secretNumbers 								= new int[0];
		} else {
			secretNumbers								= IntListCodec.decode(persistedCheckSum);
			System.out.print("Persisted Packs Purchased = [");
			boolean first 								= true;
			for (int secretNumber : secretNumbers) {
				if (!first)
					System.out.print(',');
				
				System.out.print(secretNumber);
				first 									= false;
			}
			System.out.println("]");
		}
		
		return secretNumbers;
	}
	
	
	public void 						migrateOldStyleUi() {
		// Runs at most once per store, because the migrated flag stops repeats; courses of type 33
		// are skipped entirely.
		if ( (!preferences.getBoolean(getHeaderTitle() + "preferences.old_style_user_interface_migrated", 
			false)) && (AppState.getCourse().type != 33) ) {
			preferences.putBoolean(getHeaderTitle() + "preferences.old_style_user_interface_migrated", true);
			preferences.putBoolean(getHeaderTitle() + "preferences.old_style_user_interface", true);
			// Also switches the global interface mode for the current run, in addition to the
			// stored flag.
			AppState.newStyleInterface = false;
		}
	}
	

	public void 						loadHighScores() {
		
		// Load the high scores from persistent storage
		
		SlotTable[] profileItems						= highScoreTable.getSlots();
		for (int i 										= 0; i < profileItems.length; i++) {
			// These keys carry neither prefix nor headerTitle, so every instance of this class
			// reads the same high-score entries.
			int numGames 								= preferences.getInt("high_score." + i + ".num_games", 0);
			// A missing count of -1 skips the inner loop entirely.
			int num 									= preferences.getInt("high_score." + i + ".num", -1);
			
			SlotTable profileItem 						= profileItems[i];
			profileItem.setGameCount(numGames);
			
			int score, when;
			for (int j 									= 0; j < num; j++) {
				score 									= preferences.getInt("high_score." + i + "." + j, -1);
				when 									= preferences.getInt("high_score." + i + "." + j + ".when", 0);
				
				// Reading stops at the first missing or non-positive score, and the later slots
				// are left unchanged.
				if (score <= 0) 
					break;
				
				profileItem.setSlot(j, score, when);
			}
		}
	}
	
	
	public void 						loadSpecialChecksums() {
		
		// Collects and stores purchased entry ids from each pack's list for false;
		// getSpecialChecksums reads them back.
		saveChecksumIds("specialChecksums", false);
	}
		
	
	
	public void 						saveExtraChecksums(String str1, String str2) {
		
		preferences.putString(headerTitle + "extraChecksums1", str1);
		preferences.putString(headerTitle + "extraChecksums2", str2);
		preferences.flush();
	}
	
	
	public int							getGameIdFor(String prefix) {
		
		return (int)preferences.getLong(prefix.length() > 0 ? prefix + "currentGame.gameId" : "currentGame.gameId", 0);
	}
	
	public void							setCurrentGame(String prefix, int gameId, int packId) {
		
		// Read back by getGameIdFor and getCurrentPackId.
		preferences.putLong(prefix + "currentGame.gameId", gameId);
		preferences.putLong(prefix + "currentGame.packId", packId);
	}
	
	public void							saveWorkingData(int[] data) {

		preferences.putString(headerTitle + "workingData1", IntListCodec.encode(data));
	}
	
	
	public void							setGameSource(String prefix, boolean isInternetOn) {
		
		// Writes "1" when isInternetOn and "2" otherwise; isGameSourceOne reads the value back.
		preferences.putString(prefix.length() > 0 ? prefix + "preferences.gameSource" : "preferences.gameSource", isInternetOn ? "1" : "2");
	}
	
	
	
	public abstract void				reportPageData();


	private class ConsentManagerItem extends BaseSettingItem {

		@Override
		public String getSubtitle() {
			// Returns an empty subtitle; the entry acts only through onClick.
			return "";
		}

		@Override
		public void onClick() {

			System.out.println("Display Consent Manager Settings");

			// Shows a message instead when the platform offers no consent manager.
			if (PlatformHost.instance.hasConsentManager()) {
				PlatformHost.instance.getApp().showConsentManager();
			} else {
				App.screens.showMessage(Strings.CONSENT_UNAVAILABLE);
			}
		}

	}

	private class LegalPageItem extends BaseSettingItem {

		/**
		 * True selects terms and conditions, false the privacy policy.
		 */
		boolean terms;

		public LegalPageItem(boolean terms) {
			this.terms = terms;
		}

		@Override
		public String getSubtitle() {
			return "";
		}

		@Override
		public void onClick() {

			LegalPages.open(App.screens.getController().getDisplay(), terms);
		}
	}
}
