package app.codec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Server credentials are kept as the server issues them, Base64 text.
 */
public abstract class Codec {
	/** Null when the text is not Base64. */
	public static String decode(String text) {
		try {
			return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
