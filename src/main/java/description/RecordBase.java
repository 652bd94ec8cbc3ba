package description;

import data.Database;

/**
 * A genre-4 record. After the shared header, flag bit 1 says a 24-bit size id follows and flag bit 2
 * a short year, in that order; the subclasses read their own fields after these.
 */
public abstract class RecordBase extends Entry {
	protected String link;

	public void load(Database db, int index) {
		readFields(db, index);
	}

	public void readFields(Database db, int index) {
		readHeader(db, 4, index);
		if ((flags & 2) != 0) {
			size = readUint24();
		}
		if ((flags & 4) != 0) {
			year = readShort() & 0xFFFF;
		}
	}
}
