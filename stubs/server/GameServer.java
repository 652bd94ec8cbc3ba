package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import app.event.EcommerceEvent;
import app.event.IdentificationEvent;
import app.puzzle.BadClueMessage;
import messaging.FieldWriter;
import messaging.Message;
import messaging.MessageException;
import store.ProductsOwnedMessage;
import store.ReceiptMessage;

/**
 * Stands in for the game server. A TCP server on this machine that reads the client's messages,
 * one line each as messaging.FieldWriter writes them, and answers each from the accounts it keeps
 * in memory: identification (registration, login, leaving the account), ecommerce (balance,
 * credits, coin purchases), owned products, receipt checks and bad-clue reports.
 */
public class GameServer
{
	private static final Logger log = Logger.getLogger("server");

	/** An account: its credentials, tier, coin balance, owned products and store receipts. */
	static class Player
	{
		int id;
		String primary = UUID.randomUUID().toString();
		String secondary = UUID.randomUUID().toString();
		int mode;
		int balance;
		ArrayList<Integer> owned = new ArrayList<Integer>();
		ArrayList<String> receipts = new ArrayList<String>();
	}

	private final ServerSocket socket;
	private final String version;
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<Integer, String> notices = new LinkedHashMap<Integer, String>();
	private final ArrayList<Map<String, String>> reports = new ArrayList<Map<String, String>>();

	/** Listens on port (0 for any) of 127.0.0.1; version is the app version the server offers. */
	public GameServer(int port, String version) throws IOException
	{
		this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.version = version;
		Thread accept = new Thread(() -> {
			try
			{
				while (true)
				{
					Socket client = socket.accept();
					Thread serving = new Thread(() -> serve(client), "game server client");
					serving.setDaemon(true);
					serving.start();
				}
			}
			catch (IOException e)
			{
				log.info("closed");
			}
		}, "game server");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort()
	{
		return socket.getLocalPort();
	}

	/** Tells every login of a pack (by id and name); id 1's name is the text of the update prompt. */
	public synchronized void announce(int id, String name)
	{
		notices.put(id, name);
	}

	/** The bad-clue reports filed, each with its fields by name. */
	public synchronized ArrayList<Map<String, String>> getReports()
	{
		return new ArrayList<Map<String, String>>(reports);
	}

	public void close() throws IOException
	{
		socket.close();
	}

	/** Reads the client's lines and writes an answer to each; the connection's account is null until it identifies. */
	private void serve(Socket client)
	{
		Player[] player = new Player[1];
		try (Socket s = client)
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			FieldWriter out = new FieldWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;)
			{
				log.info(line);
				Map<String, String> fields = new HashMap<String, String>();
				for (String field : line.split("&"))
				{
					int eq = field.indexOf('=');
					fields.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), StandardCharsets.UTF_8));
				}
				answer(fields, player).write(out);
			}
		}
		catch (IOException | MessageException e)
		{
			log.info("client gone: " + e);
		}
	}

	private synchronized Message answer(Map<String, String> q, Player[] player)
	{
		switch (q.get("TYPE"))
		{
		case "USER_IDENTIFICATION":
			return identify(q, player);
		case "ECOMMERCE":
			return ecommerce(q, player[0]);
		case "GET_PRODUCTS_OWNED":
			ProductsOwnedMessage owned = new ProductsOwnedMessage(player[0] == null ? 0 : player[0].id);
			if (player[0] == null)
				owned.setResult(1);
			else
				owned.getOwnedProducts().addAll(player[0].owned);
			return owned;
		case "VALIDATE_RECEIPT":
			// A receipt is valid when a credit of this account carried it as its transaction id.
			ReceiptMessage receipt = new ReceiptMessage();
			receipt.setReceipt(q.get("RCPT"));
			boolean known = player[0] != null && player[0].receipts.contains(q.get("RCPT"));
			receipt.setResult(known ? 0 : 1);
			receipt.setDetails(known ? "credited to #" + player[0].id : "no purchase with this receipt");
			return receipt;
		default:
			Map<String, String> report = new HashMap<String, String>(q);
			report.keySet().removeAll(List.of("TYPE", "REL", "RETRY", "RES"));
			reports.add(report);
			return new BadClueMessage();
		}
	}

	/**
	 * Registration (kind 2) makes an account and answers kind 3 with its credentials; a connection
	 * already identified is refused (result 7). Login (kind 1) with unknown credentials is refused
	 * (result 1); otherwise it answers the account, the offered version and the announced packs.
	 * Kind 5 leaves the account: the connection is no longer identified.
	 */
	private IdentificationEvent identify(Map<String, String> q, Player[] player)
	{
		int kind = Integer.parseInt(q.get("KIND"));
		IdentificationEvent reply = new IdentificationEvent(kind == 2 ? 3 : kind);
		Player p = kind == 1 ? players.get(q.get("PRI")) : null;
		if (p != null && !p.secondary.equals(q.get("SEC")))
			p = null;
		if (kind == 2 && player[0] == null)
		{
			p = new Player();
			p.id = players.size() + 1;
			p.mode = Integer.parseInt(q.get("MODE"));
			players.put(p.primary, p);
		}
		if (kind == 5)
			player[0] = null;
		else if (p == null)
		{
			reply.setResult(kind == 2 ? 7 : 1);
			return reply;
		}
		else
		{
			player[0] = p;
			reply.setRevision(p.id);
			reply.setPrimary(p.primary);
			reply.setSecondary(p.secondary);
			reply.setMode(p.mode);
		}
		reply.setVersion(version);
		reply.setRequestedVersion(q.get("AVER"));
		for (Map.Entry<Integer, String> notice : notices.entrySet())
		{
			reply.getPacks().add(notice.getKey());
			reply.getPackNames().add(notice.getValue());
		}
		return reply;
	}

	/**
	 * Kinds 1 and 6 answer the balance; kind 3 credits the amount and acks it; kind 4 buys the
	 * product once (a resent purchase is not charged again) and acks it. An unidentified
	 * connection is refused (result 1), so the client keeps the event to send again.
	 */
	private EcommerceEvent ecommerce(Map<String, String> q, Player p)
	{
		int kind = Integer.parseInt(q.get("KIND"));
		int amount = Integer.parseInt(q.get("AMT"));
		int productId = Integer.parseInt(q.get("PID"));
		EcommerceEvent reply = new EcommerceEvent(p == null ? 0 : p.id, kind, amount, q.get("ITEM"));
		reply.setProductId(productId);
		if (p == null)
		{
			reply.setResult(1);
			return reply;
		}
		if (kind == 3)
		{
			p.balance += amount;
			if (q.containsKey("TID"))
				p.receipts.add(q.get("TID"));
		}
		else if (kind == 4 && !p.owned.contains(productId))
		{
			p.balance -= amount;
			p.owned.add(productId);
		}
		reply.setBalance(p.balance);
		return reply;
	}

	/** Starts the stand-in by hand: GameServer [port [version [id=name ...]]], by default 9090 and 1.0, with the packs to announce. */
	public static void main(String[] args) throws IOException, InterruptedException
	{
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090, args.length > 1 ? args[1] : "1.0");
		for (int i = 2; i < args.length; i++)
			server.announce(Integer.parseInt(args[i].split("=", 2)[0]), args[i].split("=", 2)[1]);
		log.info("game server on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
