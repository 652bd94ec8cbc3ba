package app.platform;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import app.storage.LineReader;
import app.storage.NamedStreamSource;
import app.storage.PreferenceStore;
import app.storage.ProgressListener;
import app.storage.StorageProvider;
import app.storage.StorageState;
import app.storage.StreamHandle;
import app.storage.StreamSource;

/**
 * Storage on the desktop: files under the data folder (or any path given) and the data the
 * program ships as class-path resources. A resource "name" in "folder" is /folder/name; a shipped
 * pack archive is /packs/course/name. The course type passed with a resource is not needed here.
 */
public class DesktopStorage implements StorageProvider
{
	private final File dataFolder;

	public DesktopStorage(File dataFolder)
	{
		this.dataFolder = dataFolder;
	}

	@Override
	public StreamSource openStreamByName(String path, String name, int type)
	{
		return source(resource(name + "/" + path));
	}

	@Override
	public StreamSource openStream(String path)
	{
		return openFileStream(new File(path));
	}

	@Override
	public StreamSource openFileStream(File file)
	{
		try
		{
			return new Source(new FileInputStream(file));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public StreamHandle openArchive(String path, String name, int type)
	{
		return archive(resource("packs/" + path + "/" + name));
	}

	@Override
	public StreamHandle openArchiveByName(String name)
	{
		return archive(resource(name));
	}

	/**
	 * A folder is read as an archive of its files, e.g. a downloaded pack unzipped into its folder.
	 * A file that is not a readable zip is no archive: null.
	 */
	@Override
	public StreamHandle openArchiveFile(File file)
	{
		if (file.isDirectory())
			return new Folder(file);

		try
		{
			new ZipFile(file).close();
			return new Archive(new FileInputStream(file));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** Reads the stream as text in the named character set. */
	@Override
	public LineReader openDictionaryStream(StreamSource stream, String expectedName)
	{
		return new LineReader(new InputStreamReader(((Source) stream).in, java.nio.charset.Charset.forName(expectedName)));
	}

	@Override
	public PreferenceStore createPreferences(ProgressListener listener)
	{
		return new Downloads(listener);
	}

	@Override
	public StorageState getStorageState()
	{
		dataFolder.mkdirs();
		if (!dataFolder.isDirectory() || !dataFolder.canRead())
			return StorageState.UNREADABLE;
		return dataFolder.canWrite() ? StorageState.READ_WRITE : StorageState.READ_ONLY;
	}

	@Override
	public String getInternalRoot()
	{
		return dataFolder.getAbsolutePath();
	}

	/** The desktop has one disk: the external root is the data folder too. */
	@Override
	public String getExternalRoot()
	{
		return dataFolder.getAbsolutePath();
	}

	static InputStream resource(String path)
	{
		return DesktopStorage.class.getResourceAsStream("/" + path);
	}

	private static StreamSource source(InputStream in)
	{
		return in == null ? null : new Source(in);
	}

	private static StreamHandle archive(InputStream in)
	{
		return in == null ? null : new Archive(in);
	}

	/** A StreamSource over an InputStream. */
	static class Source implements StreamSource
	{
		final InputStream in;

		Source(InputStream in)
		{
			this.in = in;
		}

		@Override
		public int read(byte[] buffer) throws IOException
		{
			return in.read(buffer);
		}

		/**
		 * Moves the unread bytes (count at position) to the start of the buffer, then fills the
		 * rest of it from the stream. Returns the unread count, or -1 when the stream ended
		 * before anything new was read, or before minLength new bytes without allowPadding.
		 */
		@Override
		public int readInto(byte[] buffer, int position, int unread, int minLength, boolean allowPadding) throws IOException
		{
			System.arraycopy(buffer, position, buffer, 0, unread);
			int n = unread;
			int r = 0;
			while (n < buffer.length && (r = in.read(buffer, n, buffer.length - n)) >= 0)
				n += r;
			if (n == unread || (n - unread < minLength && !allowPadding))
				return -1;
			return n;
		}

		@Override
		public void close()
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/** A zip archive read entry by entry; each getStream moves to the next file entry. */
	static class Archive implements StreamHandle
	{
		private final ZipInputStream zip;

		Archive(InputStream in)
		{
			zip = new ZipInputStream(in);
		}

		@Override
		public NamedStreamSource getStream()
		{
			try
			{
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null && entry.isDirectory())
					;
				if (entry == null)
					return null;
				final String name = entry.getName();
				return new Entry(zip, name);
			}
			catch (IOException e)
			{
				return null;
			}
		}

		@Override
		public void close()
		{
			try
			{
				zip.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/** A folder read as an archive: each getStream gives its next file, in name order. */
	static class Folder implements StreamHandle
	{
		private final File[] files;
		private int next;

		Folder(File folder)
		{
			files = folder.listFiles();
			Arrays.sort(files);
		}

		@Override
		public NamedStreamSource getStream()
		{
			try
			{
				return next < files.length ? new Entry(new ByteArrayInputStream(Files.readAllBytes(files[next].toPath())), files[next++].getName()) : null;
			}
			catch (IOException e)
			{
				return null;
			}
		}

		@Override
		public void close()
		{
		}
	}

	/** The current entry of an archive; closing it leaves the archive open. */
	static class Entry extends Source implements NamedStreamSource
	{
		private final String name;

		Entry(InputStream in, String name)
		{
			super(in);
			this.name = name;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public void close()
		{
		}
	}

	/**
	 * The download queue: log(handle, url, file, job, ...) fetches url into file on its own
	 * thread, reports the percentage through onProgress and ends with onEvent status 1 (done) or
	 * 0 (failed). Its keys are the urls being fetched, each with the file it is written to.
	 */
	static class Downloads implements PreferenceStore
	{
		private final ProgressListener listener;
		private final Map<String, String> running = new ConcurrentHashMap<String, String>();

		Downloads(ProgressListener listener)
		{
			this.listener = listener;
		}

		@Override
		public void log(final int handle, final String url, final String file, final Object job, boolean logDuplicates)
		{
			running.put(url, file);
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					int status = fetch(handle, url, file, job) ? 1 : 0;
					running.remove(url);
					listener.onEvent(handle, file, status, job);
				}
			}, "download");
			t.setDaemon(true);
			t.start();
		}

		private boolean fetch(int handle, String url, String file, Object job)
		{
			try
			{
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				if (c.getResponseCode() != 200)
					return false;
				long total = c.getContentLengthLong();
				new File(file).getAbsoluteFile().getParentFile().mkdirs();
				try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file))
				{
					byte[] buf = new byte[16384];
					long done = 0;
					int r;
					while ((r = in.read(buf)) >= 0)
					{
						out.write(buf, 0, r);
						done += r;
						if (total > 0)
							listener.onProgress(handle, (int) (done * 100 / total), job);
					}
				}
				return true;
			}
			catch (IOException e)
			{
				return false;
			}
		}

		@Override
		public String getString(String url)
		{
			return running.get(url);
		}

		@Override
		public boolean hasKey(String url)
		{
			return running.containsKey(url);
		}
	}
}
