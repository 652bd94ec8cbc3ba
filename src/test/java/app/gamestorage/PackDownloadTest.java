package app.gamestorage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import app.platform.DesktopStorage;
import app.platform.PlatformHost;
import app.puzzle.QuizPack;
import app.puzzle.ResultCallback;
import app.storage.FileAccess;
import app.storage.StorageProvider;

/**
 * A card pack is downloaded from the pack server and unzipped, also one whose name has a space;
 * a failing download, or one that is not a zip, tries every server once and reports.
 */
class PackDownloadTest
{
	private static final byte[] GAME = { 0, 0, 0, 1, 0, 0, 0, 1, 7 };
	private HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();
	private File data;
	private StorageProvider shipped;

	/** A pack zip holding one game file. */
	private static byte[] zip() throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b))
		{
			z.putNextEntry(new ZipEntry("4002001.hgf"));
			z.write(GAME);
		}
		return b.toByteArray();
	}

	@BeforeEach
	void setUp() throws IOException
	{
		data = Files.createTempDirectory("h3packs").toFile();
		if (PlatformHost.instance == null)
		{
			System.setProperty("wordquiz.data", data.getPath());
			PlatformHost.create();
		}
		shipped = FileAccess.instance;
		FileAccess.instance = new DesktopStorage(data);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
		System.setProperty("pack.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterEach
	void tearDown()
	{
		server.stop(0);
		System.clearProperty("pack.server");
		FileAccess.instance = shipped;
	}

	/**
	 * Downloads the course's pack from a server that answers the path with body and any other
	 * request with 404; returns the last code and text the callback got.
	 */
	private Object[] download(String course, int packId, String path, byte[] body) throws InterruptedException
	{
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			boolean found = exchange.getRequestURI().getPath().equals(path);
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody())
			{
				if (found)
					out.write(body);
			}
		});
		GameStorageManager storage = new GameStorageManager();
		QuizPack.getPack(course).setItems(storage.getPacks(course, course));
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		storage.downloadPack(course, course, null, packId, new ResultCallback()
		{
			public void onText(String s)
			{
				result[1] = s;
				done.countDown();
			}

			public void onCode(int i)
			{
				result[0] = i;
				if (i == 100)
					done.countDown();
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		return result;
	}

	@Test
	void aCardPackIsDownloadedAndUnzippedIntoItsFolder() throws Exception
	{
		Object[] result = download("WC", 4002000, "/Resources/Zips/Capitals5/p4002000.zip", zip());

		assertEquals(100, result[0]);
		int displayId = QuizPack.getPack("WC").getItemById(4002000).getDisplayId();
		assertArrayEquals(GAME, Files.readAllBytes(new File(data, "Havos/Games/WC/" + displayId + "/4002001.hgf").toPath()));
		assertFalse(new File(data, "Havos/Games/WC/p4002000.zip").exists());
	}

	/** The pack name goes into the URL percent-encoded, so the server gets the whole path. */
	@Test
	void aPackWhoseNameHasASpaceIsDownloaded() throws Exception
	{
		assertEquals(100, download("KQ", 6002000, "/Resources/Zips/Royal houses5/p6002000.zip", zip())[0]);
		assertEquals(1, requests.get());
	}

	/** A 404, or a served file that is not a zip, ends in the failure path. */
	@Test
	void aFailedDownloadTriesEachServerOnceThenReports() throws Exception
	{
		for (byte[] body : new byte[][] {null, new byte[300]})
		{
			requests.set(0);
			Object[] result = download("WC", 4002000, body == null ? "" : "/Resources/Zips/Capitals5/p4002000.zip", body);
			server.removeContext("/");

			assertEquals(9, requests.get());
			assertTrue(((String) result[1]).startsWith("Failed to download from url: http://127.0.0.1"));
		}
	}
}
