package app.dictionary;

import java.util.ArrayList;

/**
 * Groups of thing indexes for one search key. The position of a group in the list is the level
 * that computeResolved gives to its things.
 */
public class WordGroupSet {
	private int key;
	private ArrayList groups;

	public WordGroupSet(int key, ArrayList groups) {
		this.key = key;
		this.groups = groups;
	}

	public int getKey() {
		return key;
	}

	public ArrayList getGroups() {
		return groups;
	}
}
