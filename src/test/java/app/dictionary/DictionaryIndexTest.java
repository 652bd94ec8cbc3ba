/*
 * Loads a Database from a three-line tab-separated text, with AppState.cacheResolved set to true
 * only while it is constructed, then gives the index one word group and reads bestLevels of word
 * store 3. computeResolved with 1 leaves bestLevels 0 and 99, with 10 gives 3, and with 1 again
 * gives 0, so each call sets bestLevels afresh from its argument rather than keeping the earlier
 * value.
 */
package app.dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.language.AppState;
import data.Database;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class DictionaryIndexTest {

	@Test
	void bestLevelsFollowTheKeyAlsoFromTheCache() {
		AppState.cacheResolved = true;
		String text = "word\tCAT\t3\nthing\t99\t0\t0\t5\tCAT\tcat2\nthing\t99\t0\t0\t-1\tDOG\tdog\n";
		Database db = new Database("en", new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		// The flag is turned off right after construction, so every computeResolved call runs with
		// it off.
		AppState.cacheResolved = false;
		ArrayList groups = new ArrayList();
		groups.add(new int[] {2});
		db.getIndex().setGroups(new WordGroupSet[] {new WordGroupSet(1, groups)});
		WordStore store = db.getStoreSet().getWordStores()[3];

		db.getIndex().computeResolved(db, 1);
		assertEquals(0, store.bestLevels[0]);
		assertEquals(99, store.bestLevels[1]);
		db.getIndex().computeResolved(db, 10);
		assertEquals(3, store.bestLevels[0]);
		db.getIndex().computeResolved(db, 1);
		assertEquals(0, store.bestLevels[0]);
	}
}
