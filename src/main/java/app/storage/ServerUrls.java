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
	 * Returns null, not an exception, for an index at or past the list length. The setting
	 * (system property) pack.server, when given, stands for every server.
	 */
	public static String getServerUrl(int index)
	{
		return index < serverUrls.length ? System.getProperty("pack.server", serverUrls[index]) : null;
	}
	
	public static int getServerUrlCount()
	{
		return serverUrls.length;
	}

}
