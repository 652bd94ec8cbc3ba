/*
 * Holds one public, mutable byte array and nothing else.
 */
package app.dictionary;

public class ByteData {
	public byte[] bytes;
}
