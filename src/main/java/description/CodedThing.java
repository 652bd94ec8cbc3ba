/*
 * Entity record built for kind 49. After the base fields it reads a 24-bit string pointer for
 * textual counts, or a 16-bit value for count 10. It always reports the standard category.
 */
package description;

import data.Database;
import display.Category;

public class CodedThing extends EntityThing {
  private static int[] SUBTYPE_CODES = new int[] {6, 5, 8, 63, 14, 31, 36, 20 };

  /**
   * These are exactly the counts for which Describer fills a template from getText; getText stays
   * null for any other count.
   */
  public static boolean isTextual(int _count) {
    return _count == 9 || _count == 2 || _count == 1 || _count == 4 || _count == 7 || _count == 8;
  }

  private String text;
  private int value;

  @Override
  public void load(Database _db, int _startPos) {
    super.load(_db, _startPos);
    if (isTextual(this.count)) {
      int textPointer = readUint24();
      this.text = _db.readString(textPointer, -1, true);
    }

    if (this.count == 10) {
      this.value = readShort();
    }
  }

  public int getValue() {
    return value;
  }

  public String getText() {
    return text;
  }

  @Override
  public int getCategory(int _languageId) {
    return Category.STANDARD;
  }
  
}
