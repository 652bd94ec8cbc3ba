package description;

import display.Category;

public class TypedThing extends EntityThing {

  /**
   * Only language 20 gets the localized style; every other language gets the alternate style.
   */
  @Override
  public int getCategory(int _languageId) {
    if (_languageId != 20) {
      return Category.ALTERNATE;
    } else {
    	return Category.LOCALIZED;
    }
  }

}
