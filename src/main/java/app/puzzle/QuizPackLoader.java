/*
 * Reads a levelled quiz pack. parseItems reads a header of language names and then either merges a
 * fact file with a separate level file through readAndMerge, or reads one combined file in which
 * the named rows become cards. update, called with the language once the items are set, sets each
 * entry's title to that language. It also rebuilds the levels array, indexed by the thousands part
 * of each id, that getItemAt reads.
 */
package app.puzzle;

import app.language.AppState;
import app.language.CourseInfo;
import app.storage.LineReader;
import cards.ItemFactory;
import cards.ItemKind;
import cards.PackEntry;
import codes.CategoryCodes;
import codes.TypeCodes;
import java.util.ArrayList;
import app.platform.PlatformHost;
import app.platform.PlatformType;
import app.quiz.QuestionType;
import app.util.PackCleaner;

public class QuizPackLoader extends QuizPack {
	/**
	 * This is filled by update and is null until then, so getItemAt returns null before the first
	 * update.
	 */
	private PackLevel[] levels;
	/**
	 * Set when a row of the combined file has base level 0.
	 */
	private boolean hasEmptyLevel;
	private String[] languages;

	/**
	 * One named row of the level file plus its continuation lines; levelIds and levelOrders
	 * collect count ids and orders, the first of each taken from the named row itself.
	 */
	private class Row {
		String name;
		int difficulty;
		int category;
		int type;
		int count;
		int firstLevel;
		int firstOrder;
		int[] levelIds;
		int[] levelOrders;
	}

	
	protected QuizPackLoader(CourseInfo course) {
		super(course);
	}
	
	private ArrayList readRows(LineReader reader) {
		// The first line is a header and is skipped.
		String line = reader.readLine();
		Row row = null;
		int index = 0;
		
		ArrayList<Row> rows = new ArrayList<Row>();
		while ((line = reader.readLine()) != null) {
			if (line.length() == 0) {
				continue;
			}
			String[] fields = line.split("\t");
			
			// A non-empty first column starts a new row and resets the continuation index.
			if (fields[0].length() > 0) {
				row = new Row();
				rows.add(row);
				row.name = fields[0];
				row.difficulty = DifficultyCodes.difficultyOf(fields[1].charAt(0));
				row.category = CategoryCodes.parse(fields[2]);
				row.type = TypeCodes.parse(fields[3]);
				row.count = Integer.parseInt(fields[4]);
				row.firstLevel = Integer.parseInt(fields[5]);
				row.firstOrder = Integer.parseInt(fields[6]);
				index = 0;
			} else {
				// Lines without a name add further levels to the current row
				if (row.levelIds == null) {
					// The arrays are made on the first continuation line, sized by the row's count
					// and seeded with the named row's id and order. With count 3, two continuation
					// lines fill indexes 1 and 2, and a row with no continuation lines keeps both
					// arrays null.
					row.levelIds = new int[row.count];
					row.levelOrders = new int[row.count];
					row.levelIds[0] = row.firstLevel;
					row.levelOrders[0] = row.firstOrder;
				}
				index++;
				row.levelIds[index] = Integer.parseInt(fields[5]);
				row.levelOrders[index] = Integer.parseInt(fields[6]);
			}
		}
		
		return rows;
	}
	
	private ArrayList readAndMerge(LineReader factReader,
			LineReader levelReader, CourseInfo course, CourseInfo publicCourse,
			ArrayList cards) {
		ArrayList<Row> rows = readRows(levelReader);
		
		String line;
		while ((line = factReader.readLine()) != null) {
			if (line.length() == 0) {
				continue;
			}
			String[] fields = line.split("\t");
			
			// A fact row: name, id, free, cost, then the card's own fields
			PackEntry card = ItemFactory.create(ItemKind.QUIZ_PACK);
			// Card fields start at column 4. The id, key, free flag and cost are set after
			// readFields, so these columns replace the key and anything else it set.
			card.readFields(this.course, languages, fields, 4);
			card.setId(Integer.parseInt(fields[1]));
			card.setKey(fields[0]);
			card.setFree(fields[2].equals("true"));
			card.setCost(Integer.parseInt(fields[3]));
			// Each card is matched by name against every level row; if several rows share the
			// name, the last one's difficulty, subtitle and type stay.
			for (Row row : rows) {
				if (row.name.equals(fields[0])) {
					card.setDifficulty(row.difficulty);
					card.setSubtitle(QuestionType.nameOf(row.category));
					card.setThirdCode(row.type);
				}
			}
			addItem(card, cards);
		}
		
		
		return cards;
	}

	/**
	 * Returns null when no level is stored at the derived slot, as before update has stored any.
	 */
	@Override
	public PackEntry getItemAt(int id) {
		// The slot is the thousands part ScaledLookupTable derives from the id; a slot past the
		// array's end gives null.
		int i = ScaledLookupTable.getThousandsPart(id);
		
		PackLevel packLevel = levels != null && i < levels.length ? levels[i] : null;
		if (packLevel == null) {
			return null;
		}
		return packLevel.getCard();
	}

	@Override
	public ArrayList parseItems(LineReader reader, LineReader levelReader,
			CourseInfo course, CourseInfo publicCourse) {
		ArrayList packEntries = new ArrayList();
		
		String line = reader.readLine();
		languages = line.split("\t");
		
		
		String builtinPacks = (String) AppState.settings.get("packs_builtin");
		boolean unlockAll = false;
		if (PlatformHost.instance.getPlatformType() != PlatformType.APP_ENGINE) {
			if (builtinPacks != null && builtinPacks.equals("all")) {
				unlockAll = true;
			}
		} else {
			unlockAll = true;
		}
		
		
		// With a second reader, parsing is handed to readAndMerge. The header line of reader has
		// already been consumed here.
		if (levelReader != null) {
			return readAndMerge(reader, levelReader, course, publicCourse, packEntries);
		}
		
		while ((line = reader.readLine()) != null) {
			if (line.length() == 0) {
				continue;
			}
			
			String[] fields = line.split("\t");
			
			PackLevel level = new PackLevel();
			
			// Every row, named or not, reads its cost from column 8 and its base level from column
			// 9; a base level of 0 sets hasEmptyLevel.
			level.setCost(Integer.parseInt(fields[8]));
			level.setBaseLevel(Integer.parseInt(fields[9]));
			
			
			if (level.getLevel() == 0) {
				hasEmptyLevel = true;
			}
	
			
			// A named row is a card: name, difficulty letter, category, type, count, id, order,
			// free, cost, base level, then the card's own fields
			if (fields[0].length() > 0) {	
				PackEntry card = ItemFactory.create(ItemKind.QUIZ_PACK);
				// Card fields start at column 10; the id comes from column 5 and the free flag
				// from column 7 unless unlockAll holds.
				card.readFields(this.course, languages, fields, 10);
				card.setId(Integer.parseInt(fields[5]));
				card.setKey(fields[0]);
				card.setDifficulty(DifficultyCodes.difficultyOf(fields[1].charAt(0)));
				// Here the subtitle keeps the raw category text, while readAndMerge maps the
				// parsed category through QuestionType.
				card.setSubtitle(fields[2]);
				card.setThirdCode(TypeCodes.parse(fields[3]));
				card.setCost(Integer.parseInt(fields[8]));
				card.setFree(unlockAll || fields[7].equals("true"));
				level.setCard(card);
				addItem(card, packEntries);
			} else {
				level.setCard(null);
			}
		}
		return packEntries;
	}

	@Override
	public void update(String language) {
		int maxSlot = -1;
		// A first pass finds the largest slot so the array can be sized: ids with thousands parts
		// 2 and 5 give six slots. items is iterated without a null check, so it must be set before
		// this runs.
		for (PackEntry entry : (ArrayList<PackEntry>) items) {
			PackCleaner.check(entry);
			entry.setTitle(language);
			maxSlot = Math.max(maxSlot, ScaledLookupTable.getThousandsPart(entry.getId()));
		}
		levels = new PackLevel[maxSlot + 1];

		for (PackEntry entry : (ArrayList<PackEntry>) items) {
			PackCleaner.check(entry);
			PackLevel level = new PackLevel();
			level.setCard(entry);
			// Entries that share a slot overwrite one another, and the last one in item order
			// stays.
			levels[ScaledLookupTable.getThousandsPart(entry.getId())] = level;
		}
	}
}
