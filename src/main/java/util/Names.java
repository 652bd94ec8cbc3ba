package util;

/**
 * Joins a name with its optional alt name.
 */
public class Names {
	public static String join(String name, String altOrNull) {
		// Underscores in the alt name become spaces, as in Entry.getFullName.
		return altOrNull == null ? name : name + " " + altOrNull.replace("_", " ").trim();
	}
}
