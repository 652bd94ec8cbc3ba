package app.puzzle;

import cards.PackEntry;
import java.util.ArrayList;
import java.util.HashMap;
import app.util.PackCleaner;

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
	 * Returns null while the pack's items are not set. Builds the tree: one top pack per
	 * difficulty and category, one group per card under it, and one level per game of the card.
	 * Tops and groups read as the card's title, its text in the current language.
	 */
	public static ArrayList levelsOf(QuizPack pack) {
		if (pack.getItems() != null) {
			ArrayList levelList = new ArrayList();
			HashMap tops = new HashMap();
			for (PackEntry card : (ArrayList<PackEntry>) pack.getItems()) {
				PackCleaner.check(card);
				String title = ((QuizCard) card).getSlotText();
				String topKey = card.getDifficulty() + card.getCategoryName();
				PackLevel top = (PackLevel) tops.get(topKey);
				if (top == null) {
					top = new PackLevel(null, levelList.size(), card);
					top.name = card.getCategoryName();
					top.description = title;
					tops.put(topKey, top);
					levelList.add(top);
				}
				PackLevel group = new PackLevel(top, top.children.size(), card);
				group.name = card.getPackName();
				group.description = title;
				int[] games = card.getIds();
				for (int i = 0; i < games.length; i++) {
					PackLevel level = new PackLevel(group, i, card);
					level.sizeIndex = i + 1;
					level.cols = games[i];
				}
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
	public void setBaseLevel(int baseLevel) {
		this.baseLevel = baseLevel;
		level = baseLevel;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setCard(PackEntry packEntry) {
		card = packEntry;
	}

	public PackLevel() {
	}

	/** A node at index rows of parent's children, which it joins. */
	private PackLevel(PackLevel parent, int rows, PackEntry card) {
		this.parent = parent;
		this.rows = rows;
		this.card = card;
		this.cost = card.getCost();
		this.children = new ArrayList();
		if (parent != null) {
			parent.children.add(this);
		}
	}

}
