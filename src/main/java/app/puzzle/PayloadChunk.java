/*
 * Serializable holder for one byte array, kept by the reference passed in.
 */
package app.puzzle;

import java.io.Serializable;

public class PayloadChunk implements Serializable {

    public byte[] data;

    public PayloadChunk(byte[] data) {
        this.data = data;
    }
}
