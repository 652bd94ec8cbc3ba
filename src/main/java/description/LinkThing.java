package description;

import data.Database;

/**
 * A genre-1 word entry of kinds 99 to 103: the shared header only, passing 1 to readHeader.
 */
public class LinkThing extends Entry {

	public void readLink(Database db, int index) {
		readHeader(db, 1, index);
	}
}
