/*
 * Reads three lists of 24-bit values, then optional trailing fields, after the base record. The
 * counts come from different bits depending on whether an index array was read. With one, flags
 * and shortValue2 give counts of up to seven each, and bits 13 and 14 of shortValue2 gate a
 * max-height short and an extra 24-bit value. Without one, flags give counts of up to three and of
 * one to four, and maxHeight becomes 8190. Finally, displayName is looked up from count.
 */
package description;

import data.Database;
import display.Category;

public class Kind43Record extends RecordBase {
        public static int maskJ = 7; // 3 bits
        public static int maskK = 7;
        public static int maskP = 7;
        public static short flagQ = 0x2000;
        public static short flagR = 0x4000;
         private int[] listF;
        private int[] listG;
        private int[] listH;
        private int extraValue;


    @Override
    public void readFields(Database database, int entityIndex) {
        super.readFields(database, entityIndex);

        int n1;
        int n2;
        int n3;
        if( this.hasIndexArray ) {
            n3 = flags >> 4 & maskJ;
            n2 = shortValue2 & maskK;
            n1 = shortValue2 >> 3 & maskP;
        } else {
            // For example, flags 0x50 give listH 1, listF 2 and listG 0 entries.
            n1 = (flags >> 6) & 3; // 2-bit count
            n3 = ((flags >> 4) & 3) + 1; // 2-bit count
            n2 = 0;
        }

        // Lists are read in the order F, G, H, which must match the stored order.
        listF = new int[n3];
        for (int i = 0; i < n3; i++) {
            listF[i] = readUint24();
        }
        listG = new int[n2];
        for (int i = 0; i < n2; i++) {
            listG[i] = readUint24();
        }
        listH = new int[n1];
        for (int i = 0; i < n1; i++) {
            listH[i] = readUint24();
        }


        if( this.hasIndexArray && (shortValue2 & flagQ) != 0 ){ // Max. Height
            this.maxHeight = this.readShort();
        } else {
            this.maxHeight = 8190;
        }

        if ( this.hasIndexArray && (shortValue2 & flagR) != 0 ) { // extra
            this.extraValue = this.readUint24();
        }

        this.displayName = database.lookupDisplayName(this.count);
        }



    @Override
    public int getCategory(int languageId) {
        switch( languageId ){
            case 5:
                return Category.PRIMARY;
        }
        return Category.DEFAULT;
    }
}
