package description;

import data.Database;

/**
 * A genre-2 entry, a person. The genre pointer of the header names the profession; then follow a
 * 24-bit nationality id (size) and the start and end years as shorts, 8192 meaning none.
 */
public class PairThing extends Entry {
	private int endYear;
	private String categoryLabel;

	public void readPair(Database db, int index) {
		readHeader(db, 2, index);
		size = readUint24();
		year = readShort() & 0xFFFF;
		endYear = readShort() & 0xFFFF;
		categoryLabel = db.getCategoryLabel(size);
	}

	public String getCategoryLabel() {
		return categoryLabel;
	}

	public String getLabel() {
		return genreName;
	}

	public int getEndYear() {
		return endYear;
	}

	/** The profession. */
	public String getFirstPart() {
		return genreName;
	}

	/** The nationality. */
	public String getSecondPart() {
		return categoryLabel;
	}
}
