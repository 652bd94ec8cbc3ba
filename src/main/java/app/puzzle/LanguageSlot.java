package app.puzzle;

public class LanguageSlot {

	public String key;
	public int keyHash;
	public int current;
	public int target;
	public transient int mastered;
	public transient int minimum;
	public String text;
	private transient LevelProgress slots[];
	
	/**
	 * A negative submode counts as solved only when current reaches both target and minimum. Any
	 * other submode compares that level's progress, when kept, or else current, with mastered.
	 */
	public boolean isSolved(int submode, int needed) {
		if (submode < 0) {
			return current >= target && current >= minimum;
		} else {
			LevelProgress[] slots = this.slots;
			if (slots != null) {
				LevelProgress progress = slots[submode];
				return progress != null && progress.count >= needed;
			}
			return current >= mastered;
		}
	}

	public void setMastery(int mastered) {
		this.mastered = mastered;
	}
}
