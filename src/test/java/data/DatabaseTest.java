package data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.dictionary.WordStore;
import app.search.Filter;
import app.search.Match;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

class DatabaseTest {

	@Test
	void theMatchesOfASpellingComeBackDescribed() {
		Database db = Database.get("en");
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
}
