/*
 * Checks that a requested card pack is downloaded and unzipped into the data folder. The test
 * loads the UC pack list and builds a zip holding one game file per id of pack 1002000. It serves
 * the zip from a local PackServer, whose URL goes in the pack.server property. It then asks
 * GameEngine for the download and waits for progress code 100 through the callback. Last, it
 * checks that every game file landed under the data folder byte for byte.
 */
package app.gamestorage;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.platform.PlatformHost;
import app.puzzle.QuizPack;
import app.puzzle.ResultCallback;
import app.storage.FileUtils;
import cards.PackEntry;
import download.PackServer;

/** A card pack the engine is asked for is downloaded from the pack server stand-in with progress and unzipped into its folder. */
class PackServerTest
{
	/** A game file: one chunk of one byte. */
	private static final byte[] GAME = { 0, 0, 0, 1, 0, 0, 0, 1, 7 };

	@Test
	void aPackIsDownloadedFromThePackServerAndUnzipped(@TempDir File data, @TempDir File served) throws Exception
	{
		// The final check reads the unpacked files from this same folder.
		System.setProperty("wordquiz.data", data.getPath());
		PlatformHost.create();
		GameStorageManager storage = new GameStorageManager();
		QuizPack.getPack("UC").setItems(storage.getPacks("UC", "UC"));
		PackEntry pack = QuizPack.getPack("UC").getItemById(1002000);
		// The zip's place inside the served folder follows the pack path and file name that
		// FileUtils builds for this pack and id.
		File zip = new File(served, FileUtils.buildPackPath("/Resources/", pack, 1002000) + "/" + FileUtils.buildPackFileName(1002000, -1));
		zip.getParentFile().mkdirs();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip)))
		{
			// One entry per id of the pack, named id + ".hgf"; the last loop looks for exactly
			// these names.
			for (int id : pack.getIds())
			{
				z.putNextEntry(new ZipEntry(id + ".hgf"));
				z.write(GAME);
			}
		}
		// The server is closed and the property cleared in the finally block, so a failed wait
		// leaves neither behind for later tests.
		PackServer server = new PackServer(0, served);
		System.setProperty("pack.server", server.getUrl());
		// The callback may run on another thread, so codes go to a thread-safe list and a latch
		// marks the end.
		List<Integer> codes = new CopyOnWriteArrayList<Integer>();
		CountDownLatch done = new CountDownLatch(1);
		try
		{
			new app.loadgame.GameEngine().requestDownload("UC", "UC", null, 1002000, new ResultCallback()
			{
				public void onText(String s)
				{
					// Any text from the engine fails the test.
					fail(s);
				}

				public void onCode(int i)
				{
					codes.add(i);
					if (i == 100)
						done.countDown();
				}
			});
			// A false result after 20 seconds means code 100 never came.
			assertTrue(done.await(20, TimeUnit.SECONDS));
		}
		finally
		{
			server.close();
			System.clearProperty("pack.server");
		}

		// The first code must come before completion, so at least one progress step was reported.
		assertTrue(codes.get(0) < 100, codes.toString());
		for (int id : pack.getIds())
			assertArrayEquals(GAME, Files.readAllBytes(new File(data, "Havos/Games/UC/" + pack.getDisplayId() + "/" + id + ".hgf").toPath()));
	}
}
