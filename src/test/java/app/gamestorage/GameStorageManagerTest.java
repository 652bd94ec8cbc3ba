/*
 * Writes saved games and their states as chunk containers into temporary Havos/Games/UC and
 * Havos/GameStates/UC folders, then drives GameStorageManager through listing, loading, archiving,
 * restoring, archiving finished games, recovering from .bak files and reading series names. Each
 * test points FileAccess at its own temporary folder and puts the earlier provider back
 * afterwards.
 */
package app.gamestorage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.platform.DesktopStorage;
import app.platform.PlatformHost;
import app.puzzle.Label;
import app.puzzle.PuzzleInfo;
import app.storage.FileAccess;
import app.storage.StorageProvider;

/** Saved games (.hgf game, .hgs state) are listed, loaded, archived, restored and recovered; series names are read. */
class GameStorageManagerTest
{
	/**
	 * The payload of the first chunk of each saved game; loaded games must give back exactly these
	 * bytes.
	 */
	private static final byte[] PUZZLE = { 1, 2, 3, 4 };
	private File games;
	private File states;
	private GameStorageManager storage;
	private StorageProvider shipped;

	@BeforeEach
	void setUp() throws IOException
	{
		File data = Files.createTempDirectory("h3games").toFile();
		// The platform is created once per run and kept. Only the storage provider is replaced for
		// every test.
		if (PlatformHost.instance == null)
		{
			System.setProperty("wordquiz.data", data.getPath());
			PlatformHost.create();
		}
		shipped = FileAccess.instance;
		// Swaps in storage rooted at the temporary folder. tearDown restores the saved provider so
		// other test classes see the original one.
		FileAccess.instance = new DesktopStorage(data);
		storage = new GameStorageManager();
		games = new File(data, "Havos/Games/UC");
		states = new File(data, "Havos/GameStates/UC");
		games.mkdirs();
		states.mkdirs();
	}

	@AfterEach
	void tearDown()
	{
		FileAccess.instance = shipped;
	}

	/** A container: the chunk count, then each chunk's size and bytes. */
	private static void write(File f, byte[]... chunks) throws IOException
	{
		// A call with no chunks writes only a count of 0, which is how an unreadable state is made
		// below.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f)))
		{
			out.writeInt(chunks.length);
			for (byte[] c : chunks)
			{
				out.writeInt(c.length);
				out.write(c);
			}
		}
	}

	/** Chunk 0 of a state: the fields GameStorageManager reads, with meta "F" for a finished game. */
	private static byte[] state(String meta) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(1);
		out.writeLong(System.currentTimeMillis());
		out.writeInt(0);
		out.writeBoolean(false);
		out.writeInt(3);
		out.writeInt(0);
		out.writeInt(0);
		// The meta text is written as a short length followed by one byte per character.
		out.writeShort(meta.length());
		out.writeBytes(meta);
		out.writeInt(0);
		out.writeInt(0);
		return b.toByteArray();
	}

	private void save(int id, String meta) throws IOException
	{
		// The id is padded to six digits, so 42 gives 000042.hgf and 000042.hgs.
		write(new File(games, String.format("%06d.hgf", id)), PUZZLE, new byte[] { 9 });
		write(new File(states, String.format("%06d.hgs", id)), state(meta), new byte[] { 9 });
	}

	@Test
	void aSavedGameIsListedLoadedArchivedAndRestored() throws IOException
	{
		save(42, "10");

		ArrayList listed = storage.listGameStates("UC", "UC", null, new ArrayList());
		assertEquals(1, listed.size());
		assertEquals(42, ((PuzzleInfo) listed.get(0)).id);

		PuzzleInfo game = storage.loadGameState("UC", "UC", null, 42, 0, 0);
		assertArrayEquals(PUZZLE, game.pieces[0].data);
		assertEquals(2, game.hints.length);

		// After archiving, no unarchived games are left to list, while the archive holds one.
		// Loading with the last argument 1 returns the archived game and puts 000042.hgf back in
		// the games folder.
		storage.archiveGames("UC", null, new ArrayList(Arrays.asList(game)), true);
		assertNull(storage.loadSavedGames("UC", null, null, false));
		assertEquals(1, storage.loadSavedGames("UC", null, null, true).size());

		PuzzleInfo restored = storage.loadGameState("UC", "UC", null, 42, 0, 1);
		assertArrayEquals(PUZZLE, restored.pieces[0].data);
		assertTrue(new File(games, "000042.hgf").exists());
	}

	@Test
	void aFinishedGameOutsideTheKeepListIsArchived() throws IOException
	{
		save(7, "F");
		save(8, "F");
		save(9, "10");

		// Game 7 is finished and not in the keep list, so it is moved to Archive. Game 8 is
		// finished but kept, and game 9 is unfinished, so those two are listed.
		ArrayList listed = storage.listGameStates("UC", "UC", null, new ArrayList(Arrays.asList(8)));

		assertEquals(2, listed.size());
		assertFalse(new File(games, "000007.hgf").exists());
		assertTrue(new File(games, "Archive/000007.hgf").exists());

		// A state that cannot be read counts as finished.
		save(6, "10");
		// Rewrites game 6's state with no chunks. The count stays at 2, so game 6 is treated like
		// finished game 7 and left out.
		write(new File(states, "000006.hgs"));
		assertEquals(2, storage.listGameStates("UC", "UC", null, new ArrayList(Arrays.asList(8))).size());
	}

	@Test
	void seriesNamesAreReadWithTheirWeights()
	{
		HashMap names = storage.readSeriesNames("UC", "UC");

		// Each part of speech maps to a list of labels with text and weight: the second noun is
		// "Challenge" with weight 2.
		ArrayList nouns = (ArrayList) names.get("Noun");
		assertEquals(3, nouns.size());
		assertEquals("Challenge", ((Label) nouns.get(1)).text);
		assertEquals(2, ((Label) nouns.get(1)).weight);
		assertEquals(4, ((ArrayList) names.get("Adjective")).size());
	}

	@Test
	void aStateLostInASaveIsRecoveredFromItsBackup() throws IOException
	{
		save(5, "10");
		// Only the .bak copy of the state is left. Loading must still find two hints and rename
		// the backup back to 000005.hgs.
		new File(states, "000005.hgs").renameTo(new File(states, "000005.hgs.bak"));

		PuzzleInfo game = storage.loadGameState("UC", "UC", null, 5, 0, 0);

		assertEquals(2, game.hints.length);
		assertTrue(new File(states, "000005.hgs").exists());

		// A pack game's backup left in the folder is renamed into place when pack progress is read.
		write(new File(states, "1002001.hgs.bak"), state("10"), new byte[] { 9 });
		storage.getPackProgress("UC", "UC");
		assertTrue(new File(states, "1002001.hgs").exists());
	}
}
