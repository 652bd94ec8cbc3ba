/*
 * Reads two lists of 24-bit values after the base record, sized by flag bits 6–7 and 4–5, so each
 * holds zero to three entries.
 */
package description;

import data.Database;
import display.Category;

public class SimpleEntry extends RecordBase {
    private int[] listOne;
    private int[] listTwo;

    @Override
    public void readFields(Database database, int entityIndex) {
        super.readFields(database, entityIndex);

        int s = (flags >> 6) & 3;
        int s2 = (flags >> 4 ) & 3;
        listOne = new int[s];
        for( int i = 0; i < s; i++ ){
            listOne[i] = this.readUint24();
        }
        listTwo = new int[s2];
        for( int i = 0; i < s2; i++ ) {
            listTwo[i] = this.readUint24();
        }
    }

    /**
     * Only language 5 maps to the primary category; every other id gets the default.
     */
    @Override
    public int getCategory( int languageId){

        switch( languageId ){
            case 5:
            return Category.PRIMARY;

            default:
                return Category.DEFAULT;
        }


     }
}
