/*
 * Provides a readable byte source; BinaryStreamReader refills through readInto and treats -1 as
 * failure.
 */
package app.storage;

import java.io.IOException;

/** Represents an open readable stream. */

public interface StreamSource
{
	public int read(byte[] buffer) throws IOException;

	public int readInto(byte[] buffer, int offset, int maxLength,
		int minLength, boolean allowPadding) throws IOException;

	public void close();
}
