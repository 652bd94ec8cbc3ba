package description;

/**
 * The genre-4 record of every kind that has no class of its own.
 */
public class EntityThing extends RecordBase {

	/**
	 * Kinds whose record holds a genre pointer after the sub-table.
	 */
	public static boolean hasGenreField(int kind) {
		return kind == 50 || kind == 57 || kind == 77 || kind == 88;
	}

	/**
	 * Kinds whose record holds a secondary name pointer after the genre pointer.
	 */
	public static boolean hasSecondaryField(int kind) {
		return kind == 77;
	}
}
