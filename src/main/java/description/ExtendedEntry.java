/*
 * Extends the base record read with an optional typed reference and two lists of 24-bit values
 * whose lengths come from bits. After super.readFields, flag bit 4 introduces a reference, which
 * is kept as fieldIndex or otherIndex depending on the kind it points to. Flag bits 6–7 then size
 * listA, and for entries with an index array, the low two bits of shortValue2 size listB.
 */
package description;

import data.Database;
import display.Category;

public class ExtendedEntry extends RecordBase {
    private int[] listA;
    private int[] listB;
    private int fieldIndex;
    private boolean hasFlag;
    private int otherIndex;

    @Override
    public void readFields(Database database, int entityIndex) {
        super.readFields(database, entityIndex);

        // Has a referenced thing?
        boolean hasField = (flags & 0x10) != 0;
        hasFlag = (flags & 0x20) != 0;

        if (hasField ) {
            // Read the reference and keep it by the kind it points to
            int fieldIndex = this.readUint24();
            // A reference to any other kind is consumed from the stream but stored nowhere.
            byte fieldKind = database.getIndex().getKeys()[fieldIndex];
            if( fieldKind == 0x27 ){
                this.fieldIndex = fieldIndex;
            } else if( fieldKind == 0x39 ){
                otherIndex = fieldIndex;
            }
        }

        int indeces = 0;

        if( hasIndexArray) {
            indeces = shortValue2 & 3;
        }

        // Two bits give at most three values; for example, flags 0xC0 give a listA of length 3.
        int s = (flags >> 6) & 3;
        listA = new int[s];
        for( int i = 0; i < s; i++ ){
            listA[i] = readUint24();
        }

        listB = new int[indeces];
        for( int i = 0; i < indeces; i++ ){
            listB[i] = this.readUint24();
        }
       }

    @Override
    public int getCategory(int languageId) {
        // Language 5 maps to primary, 6 to secondary and anything else to default.
        switch( languageId ){
            case 5:
                return Category.PRIMARY;
            case 6:
                 return Category.SECONDARY;
        }
        return Category.DEFAULT;
    }
}
