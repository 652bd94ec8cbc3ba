package messaging;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Reads a message line written by FieldWriter. The first field names the message type.
 */
public class FieldReader {
	/** Builds the message of the line's type and hands it every field in order. */
	public Message read(String line) {
		Message message = null;
		for (String field : line.split("&")) {
			int eq = field.indexOf('=');
			String name = field.substring(0, eq);
			String value = URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8);
			if (message == null) {
				message = MessageType.valueOf(value).create();
			}
			message.onField(this, name, value);
		}
		return message;
	}
}
