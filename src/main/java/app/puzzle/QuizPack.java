/*
 * Loads and tracks packs of quiz items, keeping one cached QuizPack per pack code. getPack creates
 * each pack on first request and picks QuizPackLoader when the course has levels. Items are parsed
 * from tab-separated lines by parseItems and handed to setItems, which indexes them by id, replays
 * ids marked earlier and links neighbours through linkItems. Solving an item flags it and inserts
 * it in id order into allItems and, when the current course has type 29, into a separate bonus or
 * normal list; otherwise bonusItems is the very list allItems. refresh rebuilds those lists from
 * the cost-free items and unsolves the rest.
 */
package app.puzzle;

import app.language.AppState;
import app.language.CourseInfo;
import app.language.LanguageSupport;
import app.storage.LineReader;
import cards.ItemFactory;
import cards.ItemKind;
import cards.PackEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import app.platform.PlatformHost;
import app.platform.PlatformType;

public class QuizPack {
	public static QuizPack getByItemId(int itemId) {
		// The code comes from the id's millions part; for example, 2000123 gives QZ.
		return getPack(QuizPack.codeFor(itemId));
	}

	// Every kind of item is read into a QuizPackCard
	static {
		// This runs once when the class loads, before any instance can parse items through
		// ItemFactory.create.
		for (ItemKind kind : ItemKind.values()) {
			ItemFactory.register(kind, new QuizPackCardFactory());
		}
	}

	protected static HashMap packCache = new HashMap();
	protected static ArrayList allPacks = new ArrayList();
	
	public static QuizPack getPack(String packCode) {
		QuizPack pack = (QuizPack) packCache.get(packCode);
		
		// On a miss the new pack goes into both packCache and allPacks, which refreshAll walks;
		// later calls return the same instance.
		if (pack == null) {
			CourseInfo packCourse = AppState.getCourse(packCode);
			if (LanguageSupport.hasLevels(packCourse.type)) {
				pack = new QuizPackLoader(packCourse);
			} else {
				pack = new QuizPack(packCourse);
			}
			
			packCache.put(packCode, pack);
			allPacks.add(pack);
		}
		
		return pack;
	}
	
	public static String codeFor(int id) {
		// Integer division picks the code: 3004567 / 1000000 is 3, giving AA. Ids below 1000000 or
		// from 7000000 up fall through to null.
		switch (id / 1000000) {			
		case 1:
			return "UC";
		case 2:
			return "QZ";
		case 3:
			return "AA";
		case 4:
			return "WC";
		case 5:
			return "HM";
		case 6:
			return "KQ";
		}
		return null;
	}
	
	/**
	 * The constructor overwrites this through typeOf, which gives -1 for unlisted course types.
	 * solve compares it with itemId / 1000000, so only ids in that million range solve in this
	 * pack.
	 */
	protected int packType = 999;
	protected ArrayList items;
	protected ArrayList normalItems;
	protected ArrayList bonusItems;
	/**
	 * Solved items in id order; when bonusItems is this same list, bonus and normal solves both
	 * land here.
	 */
	protected ArrayList allItems = new ArrayList();
	protected CourseInfo course;
	/**
	 * Ids passed to markIds before the items were set, kept until setItems replays them;
	 * pendingOrders holds the bonus ones.
	 */
	protected int[] pendingIds, pendingOrders;
	protected HashMap itemsById = new HashMap();
	protected boolean loaded;

	protected QuizPack(CourseInfo course) {
		this.course = course;
		
		this.packType = QuizPack.typeOf(course.type);
		
		// This reads the current course, not this pack's course. Only type 29 keeps separate
		// lists; otherwise normalItems stays null and bonusItems shares allItems, which solve and
		// refresh test by identity.
		if (AppState.getCourse().type == 29) {
			normalItems = new ArrayList();
			bonusItems = new ArrayList();
		} else {
			bonusItems = allItems;
		}
	}

	private void insertSorted(ArrayList items, PackEntry item) {
		// Support bonus and normal items
		if (items.size() == 0) {
			items.add(item);
			return;
		}

		// A new id that is not below the last one is appended at once. Otherwise the loop scans
		// for the first larger id, so ids 3, 7, 9 plus 5 put 5 at index 1, and an equal id goes
		// after the existing one.
		PackEntry lastItem = (PackEntry) items.get(items.size() - 1);
		if (item.getId() < lastItem.getId()) {
			int i = 0;
			for (i = 0; i < items.size(); i++) {
				PackEntry existingItem = (PackEntry) items.get(i);
				if (item.getId() < existingItem.getId()) {
					items.add(i, item);
					return;
				}
			}
			items.add(item);
		} else {
			items.add(item);
		}
	}

	/**
	 * Maps the odd codes 29 through 39 to 1 through 6; any other code gives -1.
	 */
	public static int typeOf(int code) {
		int type = -1;
		switch (code) {
		case 29:
			type = 1;
			break;
		case 31:
			type = 2;
			break;
		case 33:
			type = 3;
			break;
		case 35:
			type = 4;
			break;
		case 37:
			type = 5;
			break;
		case 39:
			type = 6;
			break;
		}
		return type;	
	}

	public static boolean solveItem(int itemId, boolean bonus) {
		QuizPack pack = getByItemId(itemId);
		if (pack != null) {
			return pack.solve(itemId, bonus);
		}
		return false;
	}
	
	public boolean addItem(PackEntry entry, ArrayList tempItems) {
		// Ids stay unique. A repeat is not added; it only copies the newcomer's uninteresting flag
		// and cost onto the stored entry and returns false.
		PackEntry existing = (PackEntry) itemsById.get(entry.getId());
		if (existing == null) {
			if (tempItems != null) {
				tempItems.add(entry);
			} else {
				items.add(entry);
			}
			// The id is indexed at once, even when the entry went to tempItems, so later rows in
			// the same parse see it as a duplicate.
			itemsById.put(entry.getId(), entry);
			return true;
		} else {
			existing.setUninteresting(entry.getUninteresting());
			existing.setCost(entry.getCost());
			return false;
		}
	}

	public PackEntry getItemById(int itemId) {
		return (PackEntry) itemsById.get(itemId);
	}
	
	public PackEntry getItemAt(int i) {
		if (course.groupedIds) {
			// With grouped ids the index rounds down to a multiple of ten, so 47 looks up id 40.
			i = (i / 10) * 10;
		}
		return (PackEntry) itemsById.get(i);
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** True once every item is solved; false while the items are not set. */
	public boolean isComplete() {
		if (items == null) {
			return false;
		}
		// An empty list skips the loop and counts as complete.
		for (PackEntry entry : (ArrayList<PackEntry>) items) {
			if (!entry.isSolved()) {
				return false;
			}
		}
		return true;
	}

	public boolean isSolvedAt(int id) {
		PackEntry entry = (PackEntry) itemsById.get(id);
		if (entry == null) {
			return false;
		}
		return entry.isSolved();
	}

	public ArrayList getItems() {
		return items;
	}

	public ArrayList getAllItems() {
		return allItems;
	}

	public ArrayList getListFor(boolean bonus) {
		// normalItems is null unless the current course had type 29 when this pack was built.
		return bonus ? bonusItems : normalItems;
	}
	
	public static ArrayList getAllPacks() {
		return allPacks ;
	}
	
	public ArrayList parseItems(LineReader reader,
			LineReader levelReader, CourseInfo course, CourseInfo publicCourse) {
		ArrayList packEntries = new ArrayList();
		
		String line = reader.readLine();
		
		// The first line is a header of tab-separated language names, passed to each entry's
		// readFields.
		String[] languages = line.split("\t");
		
		String builtinPacks = (String) AppState.settings.get("packs_builtin");
		boolean unlockAll = false;
		// On App Engine every entry is free; elsewhere entries are free only when the
		// packs_builtin setting is exactly "all".
		if (PlatformHost.instance.getPlatformType() != PlatformType.APP_ENGINE) {
			if (builtinPacks != null && builtinPacks.equals("all")) {
				unlockAll = true;
			}
		} else {
			unlockAll = true;
		}
		
		while ((line = reader.readLine()) != null) {
			if (line.length() == 0) {
				continue;
			}
			
			String[] fields = line.split("\t");
			
			// i walks the columns. COURSE items carry extra key, text, rank and code columns, so
			// the same column index means different fields for different kinds.
			int i = 0;
			
			PackEntry entry = ItemFactory.create(this.course.itemKind);
			entry.setId(Integer.parseInt(fields[i++]));
			
			if (this.course.itemKind == ItemKind.COURSE) {
				String key = fields[i++];
				entry.setKey(key);
				
				String val = fields[i++];
				entry.setDisplayValue(val);
				
				String title = fields[i++];
				entry.setTitle(title);
				
				String subtitle = fields[i++];
				entry.setSubtitle(subtitle);
			}
			
			int difficulty = Integer.parseInt(fields[i++]);
			entry.setDifficulty(difficulty);
			
			if (this.course.itemKind == ItemKind.COURSE) {
				int rank = Integer.parseInt(fields[i++]);
				entry.setRank(rank);
			
				int freqTable = Integer.parseInt(fields[i++]);
				entry.setFreqTable(freqTable);
				
				int qualifiers = Integer.parseInt(fields[i++]);
				entry.setQualifiers(qualifiers);
			}
			
			String firstCode = fields[i++];
			entry.setFirstCode(firstCode);
			
			if (this.course.itemKind == ItemKind.COURSE) {

				String secondCode = fields[i++];
				entry.setSecondCode(secondCode);
	
				int thirdCode = Integer.parseInt(fields[i++]);
				entry.setThirdCode(thirdCode);
				
				// Course 33 skips a column before the uninteresting flag and other courses skip
				// one after it, so i ends at the same offset either way.
				if (course.type == 33) {
					i++;
				}
				
				int uninteresting = Integer.parseInt(fields[i++]);
				entry.setUninteresting(uninteresting);
				
				if (course.type != 33) {
					i++;
				}
			}
			
			// Course 33 carries one extra column before the cost and before the free flag
			int cost = Integer.parseInt(fields[course.type == 33 ? i + 1 : i]);
			if (this.course.itemKind == ItemKind.PUZZLE) {
				// Puzzle costs are rescaled by TierRules after reading.
				cost = TierRules.scaleCost(cost);
			}
			entry.setCost(cost);
			
			boolean free = false;
			
			if (unlockAll) {
				free = true;
			} else {
				// The free flag sits two columns after i, or three for course 33; with i = 5 that
				// reads column 7, or column 8 for course 33.
				free = fields[course.type == 33 ? i + 3 : i + 2].equals("true");
			}
			
			entry.setFree(free);

			// Entry-specific fields start four columns after i for every course type.
			entry.readFields(this.course, languages, fields, i + 4);
			
			// A duplicate id within the file only updates the first entry, so the returned list
			// holds each id once.
			addItem(entry, packEntries);

		}
		return packEntries;
	}

	public void linkItems() {
		// Sorting uses each entry's compareTo. Each entry then gets the one before it as previous,
		// unless that one has category and subcategory names and these or the tier differ from the
		// entry's.
		Collections.sort(this.items);
		if (this.items.size() > 0) {
			PackEntry  entry = (PackEntry) this.items.get(0);
			entry.setPrevious(null);
		}
		for (int i = 1; i < this.items.size(); i++) {
			PackEntry curItem = (PackEntry) this.items.get(i);
			PackEntry item = (PackEntry) this.items.get(i - 1);
			
			// This is cleared first so an entry that starts a new group keeps no link left from an
			// earlier call.
			curItem.setPrevious(null);
			if (item.getCategoryName() != null && item.getSubcategoryName() != null) {
				if (!item.getCategoryName().equals(curItem.getCategoryName())
						|| !item.getSubcategoryName().equals(curItem.getSubcategoryName())
						|| item.getTier() != curItem.getTier()) {
					continue;
				}
			}
			curItem.setPrevious(item);
		}
	}

	public void setItems(ArrayList newItems) {
		// Only the first non-null list is taken; later calls do nothing. Items that are already
		// solved are appended in list order, not through insertSorted.
		if (items == null && newItems != null) {
			this.items = newItems;
			for (PackEntry card : (ArrayList<PackEntry>) newItems) {
				itemsById.put(card.getId(), card);
				if (card.isSolved()) {
					allItems.add(card);
					if (allItems != bonusItems) {
						bonusItems.add(card);
					}
				}
			}
			// Apply ids that were marked before the items were set
			if (pendingIds != null) {
				markIds(pendingIds, false);
				pendingIds = null;
			}
			if (pendingOrders != null) {
				markIds(pendingOrders, true);
				pendingOrders = null;
			}
			linkItems();
		}
	}

	public boolean solve(int itemId, boolean bonus) {
		// Ids from another million range, unknown ids and already solved items are rejected, so a
		// repeated solve returns false and inserts nothing.
		int myType = itemId / 1000000;
		if (myType != packType) {
			return false;
		}
		PackEntry item = (PackEntry) itemsById.get(itemId);
		if (item == null) {
			return false;
		}
		if (item.isSolved()) {
			return false;
		}
		item.setSolved(true);
		item.setBonus(bonus);
		// With separate lists the item joins bonusItems or normalItems by the flag; allItems gets
		// it in every case.
		if (normalItems != null) {
			if (bonus) {
				insertSorted(bonusItems, item);
			} else {
				insertSorted(normalItems, item);
			}
		}
		insertSorted(allItems, item);
		return true;
	}

	public boolean markIds(int[] ids, boolean bonus) {
		// Before setItems the ids are only stored, and a second call of the same kind replaces the
		// earlier array.
		if (this.items == null) {
			if (bonus) {
				this.pendingOrders = ids;
			} else {
				this.pendingIds = ids;
			}
			return false;
		}
		for (int id : ids) {
			solve(id, bonus);
		}
		return true;
	}

	/**
	 * Called with the UI language once the items are set.
	 */
	public void update(String language) {
	}

	/** The entry a page of the pack shows. */
	public PackEntry getPage(int pageId) {
		// This goes through getItemAt, so a subclass that overrides that method changes page
		// lookup too.
		return getItemAt(pageId);
	}


	public void refresh() {
		// The lists are cleared in place, so references already handed out by getAllItems or
		// getListFor stay current. Cost-zero items are put back, into bonusItems as well when the
		// lists are separate, without their solved flag changing; every priced item is marked
		// unsolved.
		if (items != null) {
			allItems.clear();
			if (bonusItems != allItems) {
				bonusItems.clear();
				normalItems.clear();
			}
			for (PackEntry pe : ( ArrayList<PackEntry>) items) {
				if (pe.getCost() == 0) {
					allItems.add(pe);
					if (allItems != bonusItems) {
						bonusItems.add(pe);
					}
				} else {
					pe.setSolved(false);
				}
			}
		}
	}

	public static void refreshAll() {
		// This covers every pack getPack has created, in creation order.
		for (QuizPack pack : ( ArrayList<QuizPack>) allPacks) {
			pack.refresh();
		}
	}

}
