/*
 * A quiz-pack card read from a tab-separated row holding a level, a comma list of game ids, and
 * per-language targets and texts stored as LanguageSlot entries. A shared static seen table,
 * indexed by game id, grows as ids are read and is consulted when cards are ordered. compareQuiz
 * orders cards by whether the language slot is complete, then by solved state, then by whether any
 * game is seen, then by value, then by slot text. The cost grows with the current language's
 * target and triples for premium courses.
 */
package app.puzzle;

import app.language.AppState;
import app.language.CountryUtils;
import app.language.CourseInfo;
import app.language.StringHelper;
import cards.PackEntry;
import java.util.Arrays;

public class QuizPackCard extends QuizCard {
	private int[] ids;
	private boolean excluded;
	public static String imageDir = "quiz/packimages";
	/** The games seen (played or paid for), by game id; it holds every id read. */
	public static boolean[] seen = new boolean[0];

	public QuizPackCard() {
		setMode(2);
	}

	/** The seen table, grown to hold the game id. */
	private static boolean[] holding(int gameId) {
		// The table is copied into a longer array only when the id is past its end: length 5 and
		// id 9 give length 10, and the new slots start false.
		return seen = gameId < seen.length ? seen : Arrays.copyOf(seen, gameId + 1);
	}

	/** Marks the game seen: it counts as solved and opens without a charge. */
	public static void markSeen(int gameId) {
		holding(gameId)[gameId] = true;
	}

	private boolean allIdsUnseen(QuizPackCard quiz) {
		if (seen == null) {
			return false;
		}
		// This returns true when none of the card's game ids is marked seen; an empty id list also
		// counts as unseen.
		int[] packIds = quiz.getIds();
		for (int i = 0; i < packIds.length; i++) {
			if (seen[packIds[i]]) {
				return false;
			}
		}
		return true;
	}

	private int computeCost() {
		LanguageSlot slot = getSlot(AppState.languageName, AppState.countryName);
		int maxCost = 30;
		// Steps of ten in the slot's target pick the cost: below 20 gives 30, then 40, 60, 80,
		// 100, 120 and 140, and 80 or more gives 160. A target of 45 gives 80.
		if (slot.target < 20) {
			maxCost = 30;
		} else if (slot.target < 30) {
			maxCost = 40;
		} else if (slot.target < 40) {
			maxCost = 60;
		} else if (slot.target < 50) {
			maxCost = 80;
		} else if (slot.target < 60) {
			maxCost = 100;
		} else if (slot.target < 70) {
			maxCost = 120;
		} else if (slot.target < 80) {
			maxCost = 140;
		} else {
			maxCost = 160;
		}
		return maxCost;
	}

	public int getPackCost() {
		// Excluded cards cost nothing; a target of 45 in a premium course costs 240.
		if (excluded) {
			return 0;
		}
		int realMax = computeCost();
		if (AppState.getCourse().premium) {
			realMax *= 3;
		}
		return realMax;
	}

	public String imagePathFor(int viewQualityState) {
		StringBuilder path = new StringBuilder(imageDir);
		// Quality 2 and 3 add MQ or LQ to the directory and _mq or _lq to the name, and any other
		// value uses the plain path. QZ packs use their display number padded by padWithZeros,
		// while every other code uses 003, so quality 2 on a non-QZ pack gives
		// quiz/packimagesMQ/pack_003_mq.jpg.
		if (viewQualityState == 2) {
			path.append("MQ");
		} else if (viewQualityState == 3) {
			path.append("LQ");
		}
		path.append("/pack_");
		if (getPackCode().equals("QZ")) {
			path.append(StringHelper.padWithZeros(this.getPackDisplayNum(), 3));
		} else {
			path.append("003");
		}
		if (viewQualityState == 2) {
			path.append("_mq");
		} else if (viewQualityState == 3) {
			path.append("_lq");
		}
		path.append(".jpg");
		return path.toString();
	}

	@Override
	public int lookupIndex(int userChoice) {
		return -1;
	}

	@Override
	public int getKind() {
		return 1;
	}

	@Override
	public int compareTo(Object another) {
		return compareQuiz((PackEntry) another);
	}

	@Override
	public void readFields(CourseInfo course, String[] tokens, String[] fields,
			int fieldIndex) {
		this.setKey(course.keyName);
		this.setDisplayValue(course.valueName);
		this.setTitle("*");
		this.setSubtitle("*");

		int nextToken = fieldIndex;
		// fieldIndex points at the level column, which the comma-separated game ids follow; each
		// id also grows the seen table.
		this.level = Integer.parseInt(fields[nextToken++]);
		
		String[] tokenIds = fields[nextToken++].split(",");
		
		ids = new int[tokenIds.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Integer.parseInt(tokenIds[i]);
			holding(ids[i]);
		}
		
		
		// The remaining columns hold all targets and then all texts, so their count halves to give
		// the slot count: 6 columns left give 3 slots. Each slot takes its language key from the
		// header token in its target's column.
		entries = new LanguageSlot[(fields.length - nextToken) / 2];
		for (int j = 0; j < entries.length; j++) {
			entries[j] = new LanguageSlot();
			entries[j].key = tokens[nextToken];
			entries[j].keyHash = CountryUtils.hashOf(entries[j].key);
			entries[j].target = Integer.parseInt(fields[nextToken++]);
			// Mastery and minimum both start equal to the target.
			entries[j].setMastery(entries[j].target);
			entries[j].minimum = entries[j].target;
		}
		
		for (int j = 0; j < entries.length; j++) {
			// The texts follow the targets in the same order, so slot j gets the j-th text.
			entries[j].text = fields[nextToken++];
		}
	}

	@Override
	public String toString() {
		return "QuizPack [getExtraName()=" + getExtraName() + ", getPackDisplayNum()="
				+ getPackDisplayNum() + "]";
	}

	@Override
	public int compareQuiz(PackEntry aQuiz) {
		String key = AppState.languageName;
		QuizPackCard quiz = (QuizPackCard) aQuiz;
		
		// Slots are looked up by the current language name; a card whose slot reaches both target
		// and minimum sorts after one whose slot does not.
		int slotIndex = this.indexOfKey(key, 0);
		LanguageSlot slot = entries[slotIndex];
		boolean thisSolved = slot.current >= slot.target && slot.current >= slot.minimum;

		int otherIndex = quiz.indexOfKey(key, 0);
		LanguageSlot otherSlot = quiz.entries[otherIndex];
		boolean quizSolved = otherSlot.current >= otherSlot.target && otherSlot.current >= otherSlot.minimum;
		
		if (thisSolved && !quizSolved) {
			return 1;
		} else if (!thisSolved && quizSolved) {
			return -1;
		}
		
		// Among cards tied so far, solved cards come first.
		boolean thisOwned = this.isSolved();
		boolean otherOwned = quiz.isSolved();
		
		if (thisOwned && !otherOwned) {
			return -1;
		} else if (!thisOwned && otherOwned) {
			return 1;
		}
		
		// Cards with no seen game id sort after cards that have one.
		boolean noneSolved = allIdsUnseen(this);
		boolean otherNoneSolved = allIdsUnseen(quiz);
		
		if (noneSolved && !otherNoneSolved) {
			return 1;
		} else if (!noneSolved && otherNoneSolved) {
			return -1;
		}
		
		int thisValue = getValue(key, 0);
		int otherValue = quiz.getValue(key, 0);
		
		if (thisValue != otherValue) {
			// Higher values sort first; any remaining tie falls to the slot text in natural String
			// order.
			return thisValue >= otherValue ? -1 : 1;
		}

		String thisText = slot.text;
		String thatText = otherSlot.text;
		return thisText.compareTo(thatText);
	}

	public int[] getIds() {
		return ids;
	}
}
