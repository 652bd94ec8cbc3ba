package app.storage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/** Reads text line by line; a read error ends the text. */

public class LineReader
{
	private final BufferedReader reader;

	public LineReader(Reader reader)
	{
		this.reader = new BufferedReader(reader);
	}

	/**
	 * The next line without its line end, or null at the end of the text.
	 */
	public String readLine()
	{
		try
		{
			return reader.readLine();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
