/*
 * Exercises the desktop storage provider against real temporary folders in three ways. It reads a
 * named resource and the entries of a zip archive, and reads a long string table through the
 * binary reader. It also downloads from a local HTTP server, with progress and completion
 * callbacks. Each test builds its own DesktopStorage on a fresh temp directory, so the tests share
 * no state; readAll is the common way to drain any StreamSource into text.
 */
package app.storage;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import app.platform.DesktopStorage;

class FileAccessTest
{
	/**
	 * Bytes are collected first and decoded once at the end, so a UTF-8 character split across two
	 * 4-byte reads still decodes correctly. The tiny buffer forces many partial reads. The loop
	 * ends on the first read returning zero or less, not only on -1.
	 */
	private static String readAll(StreamSource in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	@Test
	void readsAResourceAndZipEntries() throws Exception
	{
		File dir = Files.createTempDirectory("h1-storage").toFile();
		StorageProvider storage = new DesktopStorage(dir);

		// The test expects the resource's exact text, trailing newline included, and null rather
		// than an exception for a name that is absent.
		StreamSource res = storage.openStreamByName("sample.txt", "testdata", 0);
		assertEquals("first line\nsecond line\n", readAll(res));
		res.close();
		assertNull(storage.openStreamByName("missing.txt", "testdata", 0));

		File zip = new File(dir, "pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			// A folder entry comes first so the handle has to skip it. closeEntry is never called
			// because putNextEntry closes the current entry itself.
			out.putNextEntry(new ZipEntry("games/"));
			out.putNextEntry(new ZipEntry("games/1.hgf"));
			out.write("one".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("games/2.hgf"));
			out.write("two".getBytes(StandardCharsets.UTF_8));
		}
		// getStream hands out file entries one at a time in archive order and gives null once they
		// run out; each entry is closed before the next is asked for.
		StreamHandle archive = storage.openArchiveFile(zip);
		NamedStreamSource entry = archive.getStream();
		assertEquals("games/1.hgf", entry.getName(), "folder entries are skipped");
		assertEquals("one", readAll(entry));
		entry.close();
		entry = archive.getStream();
		assertEquals("games/2.hgf", entry.getName());
		assertEquals("two", readAll(entry));
		assertNull(archive.getStream());
		archive.close();
	}

	@Test
	void binaryReaderRefillsAcrossTheBufferEnd() throws Exception
	{
		File dir = Files.createTempDirectory("h1-strings").toFile();
		File file = new File(dir, "xx_strings");
		// Each string is 103 bytes, a 3-digit index plus 100 zero digits, with a 2-byte length
		// before it. That makes 2 + 500 × 105 = 52,502 bytes, so reading has to continue across
		// buffer refills.
		int count = 500;
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file)))
		{
			// DataOutputStream writes big-endian shorts: the count, then each string's byte length
			// before its bytes, the layout readUnsignedShort and readUnicodeStringArray are
			// expected to parse.
			out.writeShort(count);
			for (int i = 0; i < count; i++)
			{
				byte[] s = String.format("%03d%0100d", i, 0).getBytes(StandardCharsets.UTF_8);
				out.writeShort(s.length);
				out.write(s);
			}
		}
		StreamSource in = new DesktopStorage(dir).openStream(file.getPath());
		BinaryStreamReader reader = new BinaryStreamReader();
		String[] strings = reader.readUnicodeStringArray(reader.readUnsignedShort(in), in);
		assertEquals(count, strings.length);
		assertTrue(strings[count - 1].startsWith("499"));
		// String 320 starts mid-file, at byte 2 + 320 × 105 = 33,602, so a wrong refill would
		// shift its prefix.
		assertTrue(strings[320].startsWith("320"));
		in.close();
	}

	@Test
	void downloadsReportProgressThenDoneOrFailed() throws Exception
	{
		byte[] body = new byte[50000];
		// Port 0 lets the system choose a free port; the real one is read back from getAddress to
		// build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Zips/pack_7.zip", ex -> {
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		try
		{
			File dir = Files.createTempDirectory("h1-downloads").toFile();
			// Capacity 2 matches the two downloads; add throws if the queue is full. lastProgress
			// is a one-element array so the anonymous listener can write to it.
			BlockingQueue<Integer> done = new ArrayBlockingQueue<Integer>(2);
			int[] lastProgress = { -1 };
			PreferenceStore downloads = new DesktopStorage(dir).createPreferences(new ProgressListener()
			{
				@Override
				public void onProgress(int handle, int percent, Object job)
				{
					lastProgress[0] = percent;
				}

				@Override
				public void onEvent(int handle, String file, int status, Object job)
				{
					// The status goes through a blocking queue so the test thread can wait up to
					// ten seconds for each download to finish.
					done.add(status);
				}
			});
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			File file = new File(dir, "en/7.zip");
			// The target lies in en/, which doesn't exist yet. The test expects status 1, a last
			// progress of 100 and a file exactly as long as the body.
			downloads.log(0, base + "/Zips/pack_7.zip", file.getPath(), "job", true);
			assertEquals(1, done.poll(10, TimeUnit.SECONDS));
			assertEquals(100, lastProgress[0]);
			assertEquals(body.length, file.length());

			// No context matches this path, so the server answers 404, which the test expects to
			// end with status 0.
			downloads.log(0, base + "/Zips/missing.zip", new File(dir, "x.zip").getPath(), "job", true);
			assertEquals(0, done.poll(10, TimeUnit.SECONDS));
		}
		finally
		{
			// Stopping in the finally block frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
