package cards;

import app.language.CourseInfo;
import app.puzzle.QuizPack;

/**
 * One row of a course's pack list: a pack of games with its texts, codes, price and the user's
 * state (solved = owned or unlocked, bonus = bought with coins, downloaded). The id's millions
 * digit is the pack type and its thousands digits the level slot.
 */
public abstract class PackEntry implements Comparable {
	private int id;
	private String key;
	private String displayValue;
	private String title;
	private String subtitle;
	private int difficulty;
	private int rank;
	private int freqTable;
	private int qualifiers;
	private String firstCode;
	private String secondCode;
	private int thirdCode;
	private int uninteresting;
	private int cost;
	private boolean free;
	private boolean solved;
	private boolean bonus;
	private PackEntry previous;
	private int timerCount;
	protected boolean downloaded;
	private String localPath;

	public abstract void readFields(CourseInfo course, String[] tokens, String[] fields, int fieldIndex);

	public abstract int compareQuiz(PackEntry other);

	public abstract int lookupIndex(int userChoice);

	public abstract int getKind();

	public abstract boolean isSolved(String key, int slot, int level, int target);

	public abstract boolean isLocked(int index);

	/** The ids of the pack's games. */
	public abstract int[] getIds();

	public abstract boolean isCellSolved(int index);

	public int convertLevel(int rawLevel) {
		return rawLevel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPackId() {
		return id;
	}

	/** The id without its pack type, e.g. 2000123 gives 123; the pack's folder name. */
	public int getDisplayId() {
		return id % 1000000;
	}

	public String getPackCode() {
		return QuizPack.codeFor(id);
	}

	public String getCourseCode() {
		return getPackCode();
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getPackName() {
		return key;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public String getLanguage() {
		return displayValue;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getCategoryName() {
		return subtitle;
	}

	public String getSubcategoryName() {
		return key;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getTier() {
		return difficulty;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/** The number of the pack's first game. */
	public int getStartIndex() {
		return rank;
	}

	public void setFreqTable(int freqTable) {
		this.freqTable = freqTable;
	}

	public int getDensityType() {
		return freqTable;
	}

	public void setQualifiers(int qualifiers) {
		this.qualifiers = qualifiers;
	}

	public void setFirstCode(String firstCode) {
		this.firstCode = firstCode;
	}

	public String getCountry() {
		return firstCode;
	}

	public String getFromVersion() {
		return firstCode;
	}

	public void setSecondCode(String secondCode) {
		this.secondCode = secondCode;
	}

	public String getRegion() {
		return secondCode;
	}

	public String getToVersion() {
		return secondCode;
	}

	public void setThirdCode(int thirdCode) {
		this.thirdCode = thirdCode;
	}

	public int getLayout() {
		return thirdCode;
	}

	public int getDiffVersion() {
		return thirdCode;
	}

	public int getUninteresting() {
		return uninteresting;
	}

	public void setUninteresting(int uninteresting) {
		this.uninteresting = uninteresting;
	}

	public boolean isEnabled() {
		return uninteresting == 0;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	/** Free packs ship with the program. */
	public boolean isBundled() {
		return free;
	}

	public boolean isStoredExternally(int slotId) {
		return free;
	}

	/** Locked: neither free nor owned. */
	public boolean isRestricted(String language, String country, int level, int target) {
		return !free && !solved;
	}

	public boolean isSolved() {
		return solved;
	}

	public void setSolved(boolean solved) {
		this.solved = solved;
	}

	public void setBonus(boolean bonus) {
		this.bonus = bonus;
	}

	public int getPurchaseCount() {
		return solved ? 1 : 0;
	}

	public void setPrevious(PackEntry previous) {
		this.previous = previous;
	}

	public int getGameCount() {
		return getIds().length;
	}

	public int getCellCount() {
		return getGameCount();
	}

	/** The position of the game in the pack, or -1. */
	public int getGameIndex(int gameId) {
		int[] ids = getIds();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == gameId) {
				return i;
			}
		}
		return -1;
	}

	/** A game's progress is grouped under its pack. */
	public int getGroupId(int gameId) {
		return id;
	}

	public void setTimerCount(int timerCount) {
		this.timerCount = timerCount;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/** A pack whose games failed to load counts as not downloaded. */
	public void setLoaded(boolean loaded) {
		this.downloaded = loaded;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/** Forgets the download, so the next scan finds it again. */
	public void refresh() {
		downloaded = false;
		localPath = null;
	}
}
