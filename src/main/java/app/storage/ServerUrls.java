package app.storage;

/** List of server base URLs, looked up by index. */

public abstract class ServerUrls
{
	private static final String serverUrls[] = {
		"http://apps.site-one.example",
		"http://site-two.example",
		"http://site-one.example",
		"http://apps.site-one.example",
		"http://site-two.example",
		"http://site-one.example",
		"http://apps.site-one.example",
		"http://site-two.example",
		"http://site-one.example",
	};
	
	/**
	 * Returns null, not an exception, for an index at or past the list length.
	 */
	public static String getServerUrl(int index)
	{
		return index < serverUrls.length ? serverUrls[index] : null;
	}
	
	public static int getServerUrlCount()
	{
		return serverUrls.length;
	}

}
