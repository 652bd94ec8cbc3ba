package download;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the pack download servers: an HTTP server on this machine that answers GET of a
 * path with the file at that path under its folder (e.g. /Resources/Zips/.../p0004002.zip), or
 * 404 when there is none.
 */
public class PackServer
{
	private static final Logger log = Logger.getLogger("download");

	private final HttpServer http;

	/** Serves folder on port (0 for any) of 127.0.0.1. */
	public PackServer(int port, File folder) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
			log.info(exchange.getRequestURI() + (found ? "" : " not found"));
			exchange.sendResponseHeaders(found ? 200 : 404, found ? file.length() : -1);
			try (OutputStream out = exchange.getResponseBody())
			{
				if (found)
					Files.copy(file.toPath(), out);
			}
		});
		http.start();
	}

	/** The base URL for the setting pack.server. */
	public String getUrl()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void close()
	{
		http.stop(0);
	}

	/** Starts the stand-in by hand: PackServer folder [port], by default port 8080. */
	public static void main(String[] args) throws IOException
	{
		PackServer server = new PackServer(args.length > 1 ? Integer.parseInt(args[1]) : 8080, new File(args[0]));
		log.info("pack server " + server.getUrl() + " serving " + args[0]);
	}
}
