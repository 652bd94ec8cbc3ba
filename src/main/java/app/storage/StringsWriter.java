package app.storage;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.platform.Strings;

/** Writes a <lang>_strings file from its readable source (NAME, a tab, the text; "\n" is a line
 break): a two-byte count, then for each string id a two-byte UTF-8 length (0xFFFF for a missing
 text) and the bytes. Run: java app.storage.StringsWriter en_strings.txt en_strings */

public class StringsWriter
{
	public static void main(String[] args) throws IOException, ReflectiveOperationException
	{
		String[] texts = new String[Strings.class.getFields().length];

		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8))
		{
			int tab = line.indexOf('\t');

			if (tab > 0 && !line.startsWith("#"))
			{
				texts[Strings.class.getField(line.substring(0, tab)).getInt(null)]
					= line.substring(tab + 1).replace("\\n", "\n");
			}
		}

		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(args[1])))
		{
			out.writeShort(texts.length);

			for (String text : texts)
			{
				byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
				out.writeShort(text == null ? 0xFFFF : bytes.length);
				out.write(bytes);
			}
		}
	}
}
