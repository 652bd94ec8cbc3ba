/*
 * Reads values in sequence from a byte array, most significant byte first; each read advances one
 * shared position, so reads must follow the order in which the values were written.
 */
package app.settings;

import java.io.UnsupportedEncodingException;

/**
 * Simple class which allows for sequential reading of data from a byte array.
 */
public class ByteReader
{
    private byte[] data;
	private int position = 0;

    public ByteReader(byte[] content) {
        this.data = content;
    }
    
    public boolean readBoolean() {
        // Only the byte 1 gives true; 0 and every other value give false.
        return readByte() == 1;
    }
    
    public byte readByte()
    {
        return data[position++];
    }

    public int readInt() {
        // Masking with 0xff stops negative bytes from sign-extending; bytes 00 00 01 02 give 258.
        int i = (data[position] & 0xff) << 24;
        i|= (data[position+1] & 0xff) << 16;
        i|= (data[position+2] & 0xff) << 8;
        i |= (data[position+3] & 0xff);
        position += 4;
        return i;
    }

    public long readLong() {
       long l = 0;
       for(int i=0; i<8; i++) {
           l <<= 8;
           l |= (data[position+i] & 0xff);
       }
       position += 8;
       return l;
    }

    public short readShort() {
        short s = (short)((data[position] & 0xff) << 8);
        s |= (data[position+1] & 0xff);
        position += 2;
        return s;
    }
    
    public String readString() {
        try {
            // A two-byte length prefix comes before the UTF-8 bytes; -1 means null and consumes
            // nothing more.
            short l = readShort();
            if (l == -1) {
                return null;
            }
            String s = new String(data, position, l, "UTF-8");
            position += l;
            return s;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
