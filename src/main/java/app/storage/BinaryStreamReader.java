/*
 * Decodes big-endian fields from a StreamSource through a 32000-byte buffer shared by every read
 * method. The fields position and available track the next unread byte and how many unread bytes
 * follow it. Each read checks that enough bytes are buffered and refills first if not, then
 * decodes and advances both counters together. String and array readers build on the single-value
 * readers. Call reset before reading a new stream so that leftover bytes are not mixed in.
 */
package app.storage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/** Reads binary fields (integers, 24-bit integer arrays, strings etc) from a binary stream. */

public class BinaryStreamReader
{
	/**
	 * Sized at 32000 bytes; readUnicodeString enlarges it when a string is longer than that.
	 */
	protected byte[] buffer = new byte[32000];
	/**
	 * position indexes the next unread byte, and available counts the unread bytes from there.
	 * Every read moves them in step, position up and available down by the same amount.
	 */
	protected int position = 0, available = 0;
	
	/**
	 * Joins three bytes of the buffer at offset, high byte first, so 01 02 03 gives 66051. The
	 * result is between 0 and 16777215 and is never negative.
	 */
	private int read24(byte[] b, int offset)
	{
		return ((buffer[offset] & 0xFF) << 16)
			| ((buffer[offset + 1] & 0xFF) << 8)
			| (buffer[offset + 2] & 0xFF);
	}
	
	/**
	 * Joins four bytes of the buffer, high byte first, into a signed int, so FF FF FF FF gives -1.
	 */
	private int read32(byte[] b, int offset)
	{
		return ((buffer[offset] & 0xFF) << 24)
			| ((buffer[offset + 1] & 0xFF) << 16)
			| ((buffer[offset + 2] & 0xFF) << 8)
			| (buffer[offset + 3] & 0xFF);
	}
	  
	public static final int toUnsignedShort(short value) 
	{
		// converts signed short range to unsigned int range
		return 0xFFFF & value;
	}

	/**
	 * Adds the signed high byte times 256 to the unsigned low byte. For example, 01 FF gives 511,
	 * and FF 00 gives -256, which toUnsignedShort turns into 65280.
	 */
	private short makeShort(byte b1, byte b2)
	{
		return (short)((short)b1 * 256 + (0xFF & (short)b2));
	}
	
	/**
	 * Drops any buffered bytes, so the next read refills from the stream.
	 */
	protected void reset()
	{
		position = 0;
		available = 0;
	}
	
	protected String decodeUtf8(byte[] data)
	{
		try
		{
			// UTF-8 is a charset every Java platform supports, so the fallback below decodes with
			// the platform default only if the lookup fails.
			return new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return new String(data);
		}		
	}
	
	protected boolean readBoolean(StreamSource input)
			throws IOException
	{
		if (available < 1)
		{
			refillBuffer(input);
		}
		
		available--;
		// Any nonzero byte reads as true.
		return buffer[position++] == 0 ? false : true;
	}

	protected byte readByte(StreamSource input)
		throws IOException
	{
		if (available < 1)
		{
			refillBuffer(input);
		}

		byte result = buffer[position++];
		available--;

		return result;
	}

	protected void readBytesInto(byte[] result, int offset, int length,
		StreamSource input) throws IOException
	{
		// Copies in chunks, each as large as the buffered bytes allow, and refills whenever the
		// buffer runs dry. A length of 0 copies nothing.
		while (length > 0)
		{
			if (available < 1)
			{
				refillBuffer(input);
			}

			int toRead = (available < length ? available : length);
			System.arraycopy(buffer, position, result, offset, toRead);

			offset += toRead;
			position += toRead;
			length -= toRead;
			available -= toRead;
		}
	}

	protected byte[] readByteArray(int length, StreamSource input)
		throws IOException
	{
		byte[] result = new byte[length];
		int offset = 0;

		while (length > 0)
		{
			if (available < 1)
			{
				refillBuffer(input);
			}

			int toRead = (available < length ? available : length);
			System.arraycopy(buffer, position, result, offset, toRead);

			offset += toRead;
			position += toRead;
			length -= toRead;
			available -= toRead;
		}

		return result;
	}

	protected void readIntArrayInto(int[] array, int start, int length,
		StreamSource input) throws IOException
	{
		// Fills array[start] through array[start + length - 1], taking three bytes per value.
		for (int i = start; i < start + length; i++)
		{
			if (this.available < 3)
			{
				this.refillBuffer(input);
			}

			array[i] = read24(this.buffer, this.position);

			this.position += 3;
			this.available -= 3;
		}
	}

	protected int[] readIntArray(int count, StreamSource input)
		throws IOException
	{
		int[] result = new int[count];

		for (int i = 0; i < count; i++)
		{
			if (this.available < 3)
			{
				this.refillBuffer(input);
			}

			result[i] = read24(this.buffer, this.position);

			this.position += 3;
			this.available -= 3;
		}

		return result;
	}

	protected int[] readOneBasedIntArray(int count, StreamSource input)
		throws IOException
	{
		// Has count + 1 slots: values go to indexes 1..count, and index 0 is left as 0.
		int[] result = new int[count + 1];

		for (int i = 1; i <= count; i++)
		{
			if (this.available < 3)
			{
				this.refillBuffer(input);
			}

			result[i] = read24(this.buffer, this.position);

			this.position += 3;
			this.available -= 3;
		}

		return result;
	}

	protected String[] readStringArray(int count, StreamSource input)
		throws IOException
	{
		String[] result = new String[count];

		for (int i = 0; i < count; i++)
		{
			// An entry is null wherever readString meets its null marker.
			result[i] = this.readString(input);
		}

		return result;
	}

	protected void readShortArrayInto(short[] array, int start, int length,
		StreamSource input) throws IOException
	{
		for (int i = start; i < start + length; i++)
		{
			if (this.available < 2)
			{
				this.refillBuffer(input);
			}

			array[i] = this.makeShort(
				this.buffer[this.position], this.buffer[this.position + 1]);

			this.position += 2;
			this.available -= 2;
		}
	}

	protected String[] readUnicodeStringArray(int count, StreamSource input)
		throws IOException
	{
		String[] result = new String[count];

		for (int i = 0; i < count; i++)
		{
			result[i] = this.readUnicodeString(input);
		}

		return result;
	}

	protected int readInt(StreamSource input) throws IOException
	{
		if (this.available < 4)
		{
			this.refillBuffer(input);
		}

		int result = read32(this.buffer, this.position);
		this.position += 4;
		this.available -= 4;

		return result;
	}

	protected String readString(StreamSource input) throws IOException
	{
		// A one-byte length; 255 marks a null string, so strings run to at most 254 bytes.
		int length = this.readByte(input) & 255;

		if (length == 255)
		{
			return null;
		}

		String result;

		byte[] stringBytes = new byte[length];

		if (this.available < length)
		{
			// Asks for at least the missing bytes, so the whole string can be copied from the
			// buffer in one pass.
			this.refillBufferAtLeast(input, length - this.available);
		}

		for (int i = 0; i < length; i++)
		{
			stringBytes[i] = this.buffer[this.position + i];
		}

		this.position += length;
		this.available -= length;

		result = this.decodeUtf8(stringBytes);

		return result;
	}

	protected String readUnicodeString(StreamSource input) throws IOException
	{
		// A two-byte unsigned length; 65535 marks a null string.
		int length = this.readUnsignedShort(input);

		if (length == 65535)
		{
			return null;
		}

		String result;

		byte[] stringBytes = new byte[length];

		// A string longer than the buffer grows it, so that the whole string can be buffered.
		if (length > this.buffer.length)
		{
			this.buffer = Arrays.copyOf(this.buffer, length);
		}

		if (this.available < length)
		{
			this.refillBufferAtLeast(input, length - this.available);
		}

		for (int i = 0; i < length; i++)
		{
			stringBytes[i] = this.buffer[this.position + i];
		}

		this.position += length;
		this.available -= length;

		result = this.decodeUtf8(stringBytes);

		return result;
	}

	/**
	 * Public, and used for counts such as the string count at the head of a strings file.
	 */
	public int readUnsignedShort(StreamSource input) throws IOException
	{
		if (this.available < 2)
		{
			this.refillBuffer(input);
		}

		int result = toUnsignedShort(
			this.makeShort(this.buffer[this.position],
				this.buffer[this.position + 1]));

		this.position += 2;
		this.available -= 2;

		return result;
	}
	
	protected void refillBuffer(StreamSource input) throws IOException
	{
		// Hands over the current position and unread count, then takes the returned value as the
		// new unread count. Because position becomes 0 afterwards, reading resumes at the start of
		// the buffer.
		this.available = input.readInto(
			 this.buffer, this.position, this.available, -1, true);

		if (this.available == -1)
		{
			throw new IOException(
				"HavosBinaryStreamReader.refillBuffer: bytes remaining -1");
		}

		this.position = 0;
	}

	protected void refillBufferAtLeast(StreamSource input, int minimumLength) 
		throws IOException
	{
		// Works like refillBuffer but passes minimumLength as the smallest number of bytes wanted.
		this.available = input.readInto(
			this.buffer, this.position, this.available, minimumLength, true);

		if (this.available == -1)
		{
			throw new IOException(
				"HavosBinaryStreamReader.refillBuffer: bytes remaining -1");
		}

		this.position = 0;
	}
}
