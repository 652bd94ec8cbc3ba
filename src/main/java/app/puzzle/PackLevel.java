package app.puzzle;

import cards.PackEntry;
import java.util.ArrayList;
import util.PackCleaner;

public class PackLevel {
	private int sizeIndex;
	private int cols, rows;
	private String name;
	private String description;
	private int level;
	private int count = 1;
	private int cost;

	private int baseLevel;
	private PackEntry card;
	private ArrayList children;
	private PackLevel parent;

	/**
	 * @return the parent
	 */
	public PackLevel getParent() {
		return parent;
	}

	/**
	 * Returns null while the pack's items are not set.
	 */
	public static ArrayList levelsOf(QuizPack pack) {
		if (pack.getItems() != null) {
			ArrayList levelList = new ArrayList();
			for (PackEntry card : (ArrayList<PackEntry>) pack.getItems()) {
				PackCleaner.clean(card);
				throw new NullPointerException();
			}
			return levelList;
		} else {
			return null;
		}
	}
	
	public ArrayList getChildren() {
		return children;
	}

	/**
	 * @return the rows
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * @return the cols
	 */
	public int getCols() {
		return cols;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @return the card
	 */
	public PackEntry getCard() {
		return card;
	}

	/**
	 * @return the sizeIndex
	 */
	public int getSizeIndex() {
		return sizeIndex;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets level as well, so getLevel reports the last base level given.
	 */
	public void setBaseLevel(int parseInt) {
		baseLevel = parseInt;
		level = parseInt;
	}

	public void setCost(int cost3) {
		cost = cost3;
	}

	public void setCard(PackEntry packEntry) {
		card = packEntry;
	}

}
