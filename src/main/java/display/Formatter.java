package display;

import java.util.Locale;

/**
 * Formats names for one dictionary language: name prefixes and capital letters.
 */
public class Formatter {
	private final Locale locale;
	private final String[] prefixes;

	public Formatter(String language, String[] prefixes) {
		this.locale = new Locale(language);
		this.prefixes = prefixes;
	}

	public String getPrefix(int index) {
		return prefixes[index];
	}

	public int getCurrentPrefixIndex() {
		return 0;
	}

	public String capitalize(char ch) {
		return String.valueOf(ch).toUpperCase(locale);
	}
}
