/*
 * Backs the settings layer with java.util.Properties files, one Store per name in the given
 * folder. Each Store holds its values in memory and marks itself changed on every put. The default
 * store is cached so the local id always goes through one object.
 */
package app.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import app.settings.PreferenceSource;
import app.settings.PreferenceStore;

/**
 * The platform's preferences: each store is a properties file in the data folder, the default
 * one "preferences.properties". flush writes a store's file, and so does the end of the program
 * when a store has changes that were not flushed. It also keeps the local id.
 */
public class PreferenceFiles implements PreferenceSource
{
	private final File folder;
	private PreferenceStore defaults;

	public PreferenceFiles(File folder)
	{
		this.folder = folder;
	}

	@Override
	public PreferenceStore getDefaultPreferences()
	{
		// Built on first use and reused; getPreferences, by contrast, builds a new Store with its
		// own copy of the file on each call.
		if (defaults == null)
			defaults = getPreferences("preferences");
		return defaults;
	}

	@Override
	public PreferenceStore getPreferences(String name)
	{
		return new Store(new File(folder, name + ".properties"));
	}

	public String getLocalId()
	{
		return getDefaultPreferences().getString("platform.localId", null);
	}

	public void setLocalId(String id)
	{
		getDefaultPreferences().putString("platform.localId", id);
		// Written at once, so the id reaches disk without waiting for the program's end.
		getDefaultPreferences().flush();
	}

	static class Store implements PreferenceStore
	{
		private final File file;
		private final Properties values = new Properties();
		private boolean changed;

		Store(File file)
		{
			this.file = file;
			// What is put and not yet flushed is written when the program ends.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> { if (changed) flush(); }));
			// A missing file leaves the store empty; an unreadable one is reported, and the store
			// keeps whatever load had read.
			if (file.isFile())
			{
				try (InputStream in = new FileInputStream(file))
				{
					values.load(in);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public String getString(String key, String def)
		{
			return values.getProperty(key, def);
		}

		@Override
		public void putString(String key, String value)
		{
			// A null value removes the key, so a later getString returns its default.
			if (value == null)
				values.remove(key);
			else
				values.setProperty(key, value);
			changed = true;
		}

		@Override
		public int getInt(String key, int def)
		{
			String v = values.getProperty(key);
			// Values are kept as decimal text; one that is not a number makes parseInt throw
			// NumberFormatException.
			return v == null ? def : Integer.parseInt(v);
		}

		@Override
		public void putInt(String key, int value)
		{
			values.setProperty(key, Integer.toString(value));
			changed = true;
		}

		@Override
		public long getLong(String key, long def)
		{
			String v = values.getProperty(key);
			return v == null ? def : Long.parseLong(v);
		}

		@Override
		public void putLong(String key, long value)
		{
			values.setProperty(key, Long.toString(value));
			changed = true;
		}

		@Override
		public boolean getBoolean(String key, boolean def)
		{
			String v = values.getProperty(key);
			return v == null ? def : Boolean.parseBoolean(v);
		}

		@Override
		public void putBoolean(String key, boolean value)
		{
			values.setProperty(key, Boolean.toString(value));
			changed = true;
		}

		@Override
		public void flush()
		{
			// Cleared first; the shutdown hook then skips this store unless another put follows.
			changed = false;
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file))
			{
				values.store(out, null);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
