package messaging;

import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Writes a message as one line of name=value fields joined by '&', the values URL-encoded.
 */
public class FieldWriter {
	private final Writer out;
	private boolean first = true;

	public FieldWriter(Writer out) {
		this.out = out;
	}

	public void writeField(String name, String value) throws MessageException {
		try {
			if (!first) {
				out.write('&');
			}
			first = false;
			out.write(name);
			out.write('=');
			out.write(URLEncoder.encode(value, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new MessageException("cannot write " + name, e);
		}
	}

	/** Ends the line and flushes it, ready for the next message. */
	public void finish() throws MessageException {
		try {
			out.write('\n');
			out.flush();
			first = true;
		} catch (IOException e) {
			throw new MessageException("cannot finish the message", e);
		}
	}
}
