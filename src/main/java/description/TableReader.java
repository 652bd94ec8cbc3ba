/*
 * Decodes an entry's sub-table from that entry's own byte stream, so every read advances the
 * entry's position. readTable first takes packedCount 24-bit offsets and their 3-bit flags. It
 * then takes shortCount pairs of a short and a 24-bit value, where the value is either a string
 * reference or the index of another thing read through ThingFactory.
 */
package description;

import data.Database;

public class TableReader {
    private int[] offsets;
    private String[] strings;
    private short[] shortValues;
    private int[] intValues;
    private int[] flags;
    private int index;

    private Entry source;
    private int kind;

    public int[] getOffsets() {
        return offsets;
    }

    public TableReader( Entry entry){
        this.source = entry;
        this.kind = entry.getKind();
    }

    public void readTable(Database database, int packedCount, int shortCount){
        // read offsets, then their 3-bit flags packed two per byte

        offsets = new int[packedCount];
        if( packedCount > 0 ){
            for( int i = 0; i < packedCount; ++i ) {
                offsets[i] = this.source.readUint24();
            }

            flags = new int[packedCount];
            int flagValue = 0;
            for (int i = 0; i < packedCount; ++i) {
                // Flags are packed two per byte, low nibble first; for example, three offsets with
                // bytes 0x21 0x05 give flags 1, 2 and 5.
                if( (i % 2) == 0 ) {
                    // Read two flags at a time
                    flagValue = this.source.readByte() & 255;
                } else {
                    // Second flag in the high nibble
                    flagValue >>= 4;
                }
                flags[i] = flagValue & 7;
            }
        }

        shortValues = new short[shortCount];
        intValues = new int[shortCount];
        strings = new String[shortCount];

        for (int i = 0; i < shortCount; ++i) {
            short shortValue = this.source.readShort();
            int value = this.source.readUint24();
            shortValues[i] = shortValue;
            // Values above 2000000 are read as index strings; smaller ones are thing indexes,
            // whose length and name are stored instead.
            if( value > 2000000 ) {
                // It's a string
                intValues[i] = 0;
                strings[i] = database.getIndex().readString(value);
            } else {
                // It's another Thing
                byte kind = database.getIndex().getKeys()[value];
                Entry recordBase = description.ThingFactory.readThing(database, kind, value);
                intValues[i] = recordBase.getLength();
                strings[i] = recordBase.getName();
            }
        }
    }

    public void setIndex( int index){
        this.index = index;
    }
}
