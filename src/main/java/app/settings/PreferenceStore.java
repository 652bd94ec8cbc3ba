package app.settings;

/**
 * A store of preferences by key, made by the platform's PreferenceSource. Changes are kept
 * until flush writes them.
 */
public interface PreferenceStore {

	public String 				getString(String key, String def);

	public void 				putString(String key, String value);

	public int 					getInt(String key, int def);

	public void 				putInt(String key, int value);

	public long 				getLong(String key, long def);

	public void 				putLong(String key, long value);

	public boolean 				getBoolean(String key, boolean def);

	public void 				putBoolean(String key, boolean value);

	public void 				flush();
}
