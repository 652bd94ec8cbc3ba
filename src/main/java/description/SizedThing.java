/*
 * Record for kind 45 that reads up to three 24-bit values and an optional extra value. When
 * hasIndexArray is set, it also reads an array sized by the low 15 bits of shortValue2, then
 * resolves its link. Only language 5 gets the localized category.
 */
package description;

import data.Database;
import display.Category;

public class SizedThing extends RecordBase {
	public static int countMask = 0x3;
	public static byte flagMask = 1 << 6;

	private int[] values;

	private int[] extraValues;
	private int extraValue;

  @Override
  public void load(Database _db, int _startPos) {
		super.load(_db, _startPos);
  	int subcount = (flags >> 4) & countMask;
  	values = new int[subcount];
  	int j = 0;
		for (int i = 0; i < subcount; i++) {
	  	values[i] = readUint24();
		}
		if ((flags & flagMask) != 0) {
			extraValue = readUint24();
		}	
		
		if (hasIndexArray) {
			int count = this.shortValue2 & 0x7FFF;
			this.extraValues = new int[count];
			while (j < count) {
				this.extraValues[j] = readUint24();
				j++;
			}
		}	
    // count here is the inherited field, because the local count is scoped to the if block.
    link = _db.getLink(count);
  }

  @Override
  public int getCategory(int _languageId) {
  	if (_languageId != 5) {
  		return Category.STANDARD;
  	} else {
  		return Category.LOCALIZED;
  	}
   }
}
