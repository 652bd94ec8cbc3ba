package app.puzzle;

public class Slot2 {

	public String key;
	public int hint;
	public int current;
	public int target;
	public transient int mastered;
	public transient int minimum;
	public String text;
	private transient Platform slots[];
	
	/**
	 * A negative submode counts as solved only when current reaches both target and minimum. Any
	 * other submode compares that level's progress, when kept, or else current, with mastered.
	 */
	public boolean isSolved(int submode, int i) {
		if (submode < 0) {
			return current >= target && current >= minimum;
		} else {
			{
				Platform[] slots = this.slots;
				if (slots != null) {
					Platform platform = slots[submode];
					return platform != null && platform.count >= i;
				}
				return current >= mastered;
			}
		}
	}

	public void setMastery(int mastered) {
		this.mastered = mastered;
	}
}
