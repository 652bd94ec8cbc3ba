/*
 * Record for kind 93 that reads (flags >> 4) & 3 parts of 24 bits. It reads one more value for
 * flag bit 64 and another when any bit from 128 up is set.
 */
package description;

import data.Database;

public class FlaggedThing extends RecordBase {
	private int[] parts;
	
	private int extraA;
	private int extraB;


	@Override
	public void load(Database _db, int _startPos) {
		super.load(_db, _startPos);
		int partCount = (flags >> 4) & 3;
		parts = new int[partCount];
		for (int i = 0; i < partCount; i++) {
			parts[i] = readUint24();
		}
		
		if ((flags & 64) != 0) {
			this.extraA = readUint24();
		}
		
		if ((flags & -128) != 0) {
			this.extraB = readUint24();
		}
	}

}
