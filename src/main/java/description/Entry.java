/*
 * Decodes one thing from the database's index into fields used for naming, display and sorting.
 * readHeader is the entry point. It takes the name, kind, count and flags from the index arrays,
 * then walks the shared code bytes with readByte, readShort, readUint24 and readLong, each of
 * which advances pos. Fields must therefore be read in exactly the order the stream stores them.
 * The static kind predicates and kindTable decide which optional parts are present. resolveName
 * later builds the capitalised display text, and compareTo orders entries by sortKey, then by
 * name.
 */
package description;

import app.dictionary.DictionaryIndex;
import data.Database;
import display.Category;
import display.Formatter;
import util.Names;

public abstract class Entry implements Comparable {

    protected int offset;
    protected int kind;
    protected String kindName;
    protected String genreName;
    protected int size;

    protected int thingIndex;
    protected int length;
    protected int genre;
    protected int count;
    /**
     * Cursor into bytes; readHeader starts it at the index's code for this thing, and every read
     * helper moves it forward.
     */
    protected int pos;
    protected String name;
    protected String altName;
    protected String displayName;
    protected String caption;
    protected int extra;
    protected String text;
    /**
     * Byte stream taken from the index's getCodes; the read helpers, and the TableReader working
     * through them, consume it from pos.
     */
    private byte[] bytes;
    protected String secondaryName;
    /**
     * Stays 0xFF unless readHeader reads a default byte for a data kind that has packed offsets.
     */
    protected byte defaultByte = (byte) 0xFF;
    protected boolean hasIndexArray;
    protected boolean hasExtra;
    protected int year = 8192;
    /**
     * Starts at 8192; Kind43Record later sets it to a read value or to 8190.
     */
    protected int maxHeight = 8192;
    protected TableReader subTable;
    protected short shortValue;
    protected short shortValue2;
    protected byte flags;
    private int sortKey;
    /**
     * Filled once by the static initializer before any lookup through getCode.
     */
    private static int[] kindTable;

    static {
        initTables();
    }

    /**
     * Looks up the class code filled in by initTables; a kind outside 0 to 103 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getCode( int kind4){
        if( kind4 == 0) {
            System.out.println("");
        }
        return kindTable[kind4];
    }

    public static boolean isFlagKind(int kind){

        return kind == 1 || kind == 0x2B || kind == 0x2D || kind == 0x2F || kind == 0x39 || kind == 0x58 ;
    }

    /**
     * True for short kinds, for any kind whose class code is 3 (kinds 2 to 35), and for eleven
     * listed kinds; readHeader uses it to decide whether a default byte precedes the sub-table.
     */
    public static boolean isDataKind(int kind){

        return isShortKind( kind ) || Entry.getCode(kind) == 3
                || kind == 0x24 || kind == 0x25 || kind == 0x2C || kind == 0x44
                || kind == 0x4A || kind == 0x31 || kind == 0x32 || kind == 0x3D
                || kind == 0x3e || kind == 0x50 || kind == 0x51;
    }

    /**
     * No-arg kinds plus kind 1; through hasSpecialType, these never take a packed-offset count
     * from the flags nibble.
     */
    public static boolean isShortKind(int kind) { return Entry.isNoArgKind(kind) || kind == 1; }

    public static boolean isNoArgKind( int kind ){
        return kind == 0x27 || kind == 0x2B || kind == 0x2D || kind == 0x2F || kind == 0x39
                || kind == 0x58 || kind == 0x5d ;

    }

    /**
     * When true and no extra short was read, readHeader takes no packed-offset count from the
     * flags, so no sub-table is read.
     */
    public static boolean hasSpecialType( int genre, int kind) {
         return isShortKind(kind) || genre == 1 || genre == 3 || kind == 0x24 || kind == 0x25 || kind == 0x3e || kind == 0x44 || kind == 0x4A;
    }

    // Maps each kind to its class code (see getCode)

    public static void initTables(){

     // Slots cover kinds 0 to 103. Slot 0 stays 0, kind 1 gets code 2, kinds 2–35 code 3, kinds
     // 36–93 code 4 and kinds 94–103 code 1.
     kindTable = new int[104];

     kindTable[1] = 2;
     for( int kind = 2; kind <=35; kind++ ){
         kindTable[kind] = 3;
     }
     for( int kind = 36; kind <=93; kind++ ){
         kindTable[kind] = 4;
     }
     for( int kind = 94; kind <=103; kind++ ){
         kindTable[kind] = 1;
     }

    }

    public final int getGenreIndex() {
        return genre;
    }

    /**
     * Builds text from the props mask at thingIndex. Genre 1 always gives the name alone. Bit 1
     * joins the name with an alternate name, which is looked up only when bit 2 is set; unless
     * flag is true, the result gets the formatter's current prefix. Otherwise bit 32 gives the
     * name alone, and anything else returns null. For example, mask 3 with flag false gives prefix
     * + join(name, altName).
     */
    public String readText(Database db, boolean flag) {

        if( genre == 1 ){
            return Names.join(name, null);
        }

        byte[] props = db.getIndex().getProps();
        byte mask = props[thingIndex];

        if( (mask & 1) != 0 ){
            String midName = null;
            if( (mask & 2) != 0 ){
                String string = db.lookupAltName(thingIndex);
                midName = string;
            }
            // Stored even when null, so getFullName reflects only the latest readText call with
            // bit 1 set.
            this.altName = midName;

            String combined = Names.join( name, midName );
            if( !flag ) {
                Formatter formatter = db.getFormatter();
                return formatter.getPrefix(formatter.getCurrentPrefixIndex()) + combined;
            }
            return combined;
        }

        if( (mask & 32) != 0 ){
            return Names.join(name, null);
        }

        return null;
    }

    public int getYear() {
        return this.year;
    }

    public boolean isSupported() {
        return true;
    }

    public void readHeader(Database db, int genre, int index) {
        if( index == 95373) {
            System.out.print("");
        }
        this.thingIndex = index;
        this.genre = genre;
        DictionaryIndex dictionary = db.getIndex();

        // pos is set before any read helper runs, so every later read starts at this thing's
        // position in the code array.
        this.pos = dictionary.getCode(index);
        this.name = db.lookupName(index, -1, true);
        this.kind = dictionary.getKeys()[index] & 255;
        this.kindName = db.lookupKindName(this.kind);
        this.count = dictionary.getFlags()[index] & 255;
        this.flags = dictionary.getExtras()[index];
        this.bytes = dictionary.getCodes();
        // Flag bit 3 says that one or two short values follow at pos.
        this.hasExtra = (flags & 8) != 0;

        byte[] arr = dictionary.getResolved(0);
        if( arr != null){
            this.extra = arr[index];
        }  else {
            this.extra = 0;
        }

        // optional short value(s)
        if( this.hasExtra ) {

            // Flag kinds store shortValue2 first; when its high bit is clear, hasExtra is reset so
            // the sizes below fall back to the flags.
            if( isFlagKind(kind) ){
                shortValue2 = this.readShort();
                this.hasIndexArray = true;
                if (  (shortValue2 & 0x8000) != 0) { // High bit set -> one more short value
                    this.shortValue = this.readShort();
                } else {
                    this.hasExtra = false;
                }
            } else {
                this.shortValue = this.readShort();
            }
        }

        // sizes of the sub-table
        int fieldCount = 0;
        int dataInts = 0;
        // For example, shortValue 0x0203 gives 3 packed offsets and 2 fields.
        if ( this.hasExtra ) {
            dataInts = shortValue & 0xFF;               // Low byte: packed offsets
            fieldCount = (shortValue >> 8) & 0xFF;      // High byte: fields
            }else {
            // For example, flags 0x30 with a non-special kind give 3 packed offsets and no fields.
            if( !Entry.hasSpecialType(genre, kind) ){
                // Use flags instead
                dataInts = (this.flags >> 4) & 0x0F;
            }
        }

        // Flag bit 0 marks a length short, which is read only for genre 4.
        boolean hasExtraInt = (this.flags & 1) != 0;
        if (genre == 4 && hasExtraInt ) {
            this.length = this.readShort();
        }

        // The default byte must be consumed before the table, because TableReader continues from
        // the same pos.
        if ( dataInts > 0 ) {
            if( Entry.isDataKind(this.kind) ) {
                // Read default data byte
                this.defaultByte = this.readByte();
            }
        }
        // populates table of offsets, flags and fields
        if( dataInts > 0 ){
            // TableReader reads through this entry's helpers, so it advances this entry's pos as
            // well.
            subTable = new TableReader( this );
            subTable.readTable(db, dataInts, fieldCount);
        }

        // && binds tighter than ||, so genre 2 always reads a 24-bit reference, and genre 4 does
        // only when EntityThing reports a genre field; a reference of 0 leaves genreName null.
        if (genre == 2  || genre == 4 && EntityThing.hasGenreField(kind)) {
            this.offset = this.readUint24();
            this.genreName = ( this.offset != 0 ) ? db.lookupName(this.offset, -1, true) : null;
        }

        // Read after the genre reference, so both must keep this order; a value of 0 leaves
        // secondaryName null.
        if (genre == 4 && EntityThing.hasSecondaryField(kind)) {
            int index2 = this.readUint24();
            this.secondaryName = ( index2 != 0 ) ? db.lookupName(index2, -1, true) : null;
        }

    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders by sortKey, then by name; when the keys tie, a null name on either side throws
     * NullPointerException.
     */
    public int compareByIndex(Entry object) {
        if (this.sortKey < object.sortKey) {
            return -1;
        }
        if (this.sortKey > object.sortKey) {
            return 1;
        }
        return this.name.compareTo(object.name);

    }

    /**
     * Takes the describer's text and passes its first character through the formatter's
     * capitalize; an empty description throws StringIndexOutOfBoundsException.
     */
    public void resolveName(Database database, Describer describer ) {
        this.text = describer.describe(database, this);
        char ch = this.text.charAt(0);
        String string = this.text.substring(1);
        this.text = database.getFormatter().capitalize(ch) + string;
    }

    @Override
   public int compareTo( Object object) {
        return this.compareByIndex((Entry) object);
      }

    /**
     * Reading past the end of the array throws ArrayIndexOutOfBoundsException and leaves the entry
     * partly filled.
     */
    protected byte readByte() {
        return this.bytes[this.pos++];
    }

    public int getSize() {
        return this.size;
    }

    public int getCategory( int languageId){    return Category.DEFAULT;  }

    public int getOffset() {
        return this.offset;
    }

    public final String getGenreName() {
        return this.genreName;
    }

    public int getLength() {
        return this.length;
    }

    protected int readUint24() {
        // Big-endian and unsigned: bytes 0x01 0x02 0x03 give 66051.
        int value = (((this.bytes[this.pos] & 255) << 16)
                | ((this.bytes[this.pos + 1] & 255) << 8) | (this.bytes[this.pos + 2] & 255));
        this.pos += 3;
        return value;
    }


    public String getDisplayName() {
        return this.text;
    }

    public final int getKind() {
        return this.kind;
    }

    public final String getKindName() {
        return this.kindName;
    }

    protected long readLong() {
        long value = 0L;

        for (int i = 0; i < 8; ++i) {
            // Big-endian over eight bytes; each byte is masked so its sign bits don't spill into
            // the higher bits.
            value = value << 8 | this.bytes[this.pos  + i] & 255;
        }
        this.pos += 8;
        return value;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Appends altName with underscores turned into spaces and the result trimmed; altName is
     * filled by readText.
     */
    public String getFullName() {
        if (this.altName != null) {
            return this.name + " " + this.altName.replace("_", " ").trim();
        }
        return this.name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [thingIndex=" + this.thingIndex + ", name=" + this.name + ", kindAsString=" + this.kindName + ", genreAsString=" + this.genreName + "]";
    }

    public final int[] getIndexArray() {
        // Null when readHeader found no packed offsets.
        return  ( this.subTable != null)? this.subTable.getOffsets() : null ;
    }

    protected short readShort() {
        // Big-endian with a signed high byte: bytes 0xFF 0x10 give -256 + 16 = -240, so bit 0x8000
        // shows up as a negative value.
        short value = (short) ((this.bytes[this.pos]*256 ) + ( this.bytes[this.pos + 1] &255));
        this.pos += 2;
        return value;
    }

    public String getSecondaryName() {
        return this.secondaryName;
    }

    public int getCount() {
        return this.count;
    }

    public String getAltName() {
        // Returns displayName, which Kind43Record fills from the database lookup of count.
        return this.displayName;
    }

    public final int getThingIndex() {
        return this.thingIndex;
    }

}
