package data;

import description.Entry;

/**
 * Reads any thing of a database by its index.
 */
public class ThingTable {

	public Entry getThing(Database db, int index) {
		return db.getIndex().getEntry(db, index);
	}
}
