/*
 * Serializable record of a count, a timestamp and a raw byte payload.
 */
package app.puzzle;

import java.io.Serializable;

public class SavedData implements Serializable {

    public int count;

    public long timestamp;

    public byte[] payload;

}
