package data;

import java.util.HashMap;

/**
 * The language levels of the things, one array per language id, indexed by thing.
 */
public class LevelCache {
	private final HashMap levels = new HashMap();

	public byte[] getLevels(int language) {
		return (byte[]) levels.get(language);
	}

	void setLevels(int language, byte[] values) {
		levels.put(language, values);
	}
}
