/*
 * Checks the English database and a small one parsed from tab-separated lines: a spelling's
 * matches come back described, and best levels are resolved at load.
 */
package data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.dictionary.WordStore;
import app.search.Filter;
import app.search.Match;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class DatabaseTest {

	@Test
	void theMatchesOfASpellingComeBackDescribed() {
		Database db = Database.get("en");
		// letters packs the store's words back to back, 3 ASCII bytes each. The loop scans slot by
		// slot until CAT, and startIndex + j turns that slot into the word's index.
		WordStore store = db.getStoreSet().getWordStores()[3];
		int j = 0;
		while (!new String(store.letters, j * 3, 3, StandardCharsets.US_ASCII).equals("CAT")) {
			j++;
		}
		ArrayList people = db.getIndex().collectMatches(db, store.startIndex + j, 2, false, new Filter());
		Match match = (Match) people.get(0);
		assertEquals("Cyrus Cat", match.getName());
		assertEquals("American actor (1850 - 1920)", match.getDisplayName());
		assertEquals("actor", match.getProfession());
	}

	@Test
	void theLevelsAreResolvedWhenTheDictionaryLoads() {
		// Each line is kind, word, level; DOG's -1 is expected to come out as 99, in bestLevels
		// and in the resolved index entry alike.
		Database db = new Database("en", new ByteArrayInputStream("word\tCAT\t3\nword\tDOG\t-1\n".getBytes(StandardCharsets.UTF_8)));
		assertArrayEquals(new byte[] {3, 99}, db.getStoreSet().getWordStores()[3].bestLevels);
		assertEquals(99, db.getIndex().getResolved(0)[2]);
	}
}
