package app.loadgame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.platform.PlatformHost;
import app.puzzle.GameListener;
import app.puzzle.ServerEntry;
import messaging.FieldReader;
import messaging.FieldWriter;
import messaging.Message;
import messaging.MessageException;

/**
 * The engine's connection to the game server: one TCP socket that carries each message as a line
 * (FieldWriter out, FieldReader in). It connects on its own thread to the first server of the
 * route that answers; the setting (system property) game.server=host:port stands for every
 * server of the route. The connection coming up (onRefresh), each message read (onMessage) and
 * the connection going down (onDone) reach the GameListener on the main queue.
 */
class ServerConnection
{
	private ArrayList route;
	private GameListener listener;
	private Socket socket;
	private FieldWriter out;
	private boolean opening;

	/** Connects unless connected or connecting; a null route keeps the last one. */
	synchronized void open(ArrayList servers, GameListener gameListener)
	{
		if (servers != null)
			route = servers;
		listener = gameListener;
		if (opening || route == null)
			return;
		opening = true;
		Thread thread = new Thread(this::run, "game server");
		thread.setDaemon(true);
		thread.start();
	}

	private void run()
	{
		for (Object o : route)
		{
			ServerEntry entry = (ServerEntry) o;
			String[] to = System.getProperty("game.server", entry.getHost() + ":" + entry.getPort()).split(":");
			boolean connected = false;
			Socket s = new Socket();
			try
			{
				s.connect(new InetSocketAddress(to[0], Integer.parseInt(to[1])), 5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				synchronized (this)
				{
					socket = s;
					out = new FieldWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
				}
				connected = true;
				final GameListener l = listener;
				PlatformHost.instance.getMainQueue().post(() -> { if (isOpen(s)) l.onRefresh(); });
				for (String line; (line = in.readLine()) != null;)
				{
					final Message message = new FieldReader().read(line);
					PlatformHost.instance.getMainQueue().post(() -> { if (isOpen(s)) l.onMessage(message); });
				}
			}
			catch (IOException e)
			{
				System.out.println("Game server " + to[0] + ":" + to[1] + ": " + e);
			}
			disconnect(s);
			if (connected)
				return;
		}
		synchronized (this)
		{
			opening = false;
		}
	}

	synchronized boolean send(Message message)
	{
		if (out == null)
			return false;
		try
		{
			message.write(out);
			return true;
		}
		catch (MessageException e)
		{
			return false;
		}
	}

	synchronized boolean isConnected()
	{
		return out != null;
	}

	/** A socket that was closed, or replaced, delivers nothing more to the listener. */
	private synchronized boolean isOpen(Socket s)
	{
		return s == socket;
	}

	synchronized void close()
	{
		if (socket != null)
			disconnect(socket);
	}

	/** Closes the socket; when it was the open one, the listener hears onDone. */
	private synchronized void disconnect(Socket s)
	{
		try
		{
			s.close();
		}
		catch (IOException e)
		{
		}
		if (s != socket)
			return;
		socket = null;
		out = null;
		opening = false;
		final GameListener l = listener;
		PlatformHost.instance.getMainQueue().post(l::onDone);
	}
}
