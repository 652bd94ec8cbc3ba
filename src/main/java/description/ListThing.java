package description;

import data.Database;

/**
 * A genre-3 entry, a member of a list. After the header follow a 24-bit unit thing index and a
 * 24-bit size id; 0 means none.
 */
public class ListThing extends Entry {
	private int unitId;

	public void readList(Database db, int index) {
		readHeader(db, 3, index);
		unitId = readUint24();
		size = readUint24();
	}

	public int getUnitId() {
		return unitId;
	}
}
