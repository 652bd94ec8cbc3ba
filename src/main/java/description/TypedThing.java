package description;

import display.Category;

public class TypedThing extends EntityThing {

  /**
   * Only kind 20 gets the localized style; every other kind gets the alternate style.
   */
  @Override
  public int getCategory(int _kind) {
    if (_kind != 20) {
      return Category.ALTERNATE;
    } else {
    	return Category.LOCALIZED;
    }
  }

}
