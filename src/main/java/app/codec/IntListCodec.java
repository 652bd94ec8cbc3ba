package app.codec;

/**
 * Int lists as stored in the settings: the numbers joined by commas.
 */
public abstract class IntListCodec {
	public static String encode(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/** An empty string gives an empty array. */
	public static int[] decode(String text) {
		if (text.length() == 0) {
			return new int[0];
		}
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i].trim());
		}
		return values;
	}
}
