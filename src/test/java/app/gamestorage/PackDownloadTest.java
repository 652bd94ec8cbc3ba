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

/** J23: a card pack is downloaded from the pack server and unzipped; a failing download tries every server once. */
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

	/** Downloads pack 4002000 of course WC and returns the last code and text the callback got. */
	private Object[] download(final int status) throws InterruptedException
	{
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			byte[] zip = zip();
			exchange.sendResponseHeaders(status, status == 200 ? zip.length : -1);
			try (OutputStream out = exchange.getResponseBody())
			{
				if (status == 200)
					out.write(zip);
			}
		});
		GameStorageManager storage = new GameStorageManager();
		QuizPack.getPack("WC").setItems(storage.getPacks("WC", "WC"));
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		storage.downloadPack("WC", "WC", null, 4002000, new ResultCallback()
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
		Object[] result = download(200);

		assertEquals(100, result[0]);
		int displayId = QuizPack.getPack("WC").getItemById(4002000).getDisplayId();
		assertArrayEquals(GAME, Files.readAllBytes(new File(data, "Havos/Games/WC/" + displayId + "/4002001.hgf").toPath()));
		assertFalse(new File(data, "Havos/Games/WC/p4002000.zip").exists());
	}

	@Test
	void aFailedDownloadTriesEachServerOnceThenReports() throws Exception
	{
		Object[] result = download(404);

		assertEquals(9, requests.get());
		assertTrue(((String) result[1]).startsWith("Failed to download from url: http://127.0.0.1"));
	}
}
