package app.platform;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import app.game.view.App;
import app.graphics.Graphics;
import app.graphics.Image;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.settings.SettingsManager;
import app.storage.DictionaryLoader;
import app.storage.FileAccess;
import graphics.Color;
import graphics.Key;
import graphics.Panel;
import platform.Analytics;
import platform.Dialogs;
import platform.DisplayMetrics;
import store.AppStore;
import store.Billing;

/**
 * The one platform object, here on Swing and Java2D: strings, display metrics, paints and
 * images, timers and the main queue on the Swing event thread, storage, preferences, the
 * network, and the window whose panel hands painting, the mouse and keys to App.screens.
 * The data folder is the system property "wordquiz.data", by default ".wordquiz" in the
 * user's home.
 */
public class PlatformHost
{
	public static PlatformHost instance;

	private static final Logger log = Logger.getLogger("platform");

	private final PreferenceFiles preferences;
	private final Analytics analytics = new Analytics();
	private final AppStore store = new AppStore();
	private final Billing billing = new Billing();
	private final Dialogs dialogs = new Dialogs();
	private final MainQueue mainQueue = new MainQueue();
	private final Events events = new Events();
	private final Navigator navigator = new Navigator();
	private String[] strings;
	private DisplayMetrics metrics = new DisplayMetrics(480, 800, 1f);
	private JPanel panel;

	private PlatformHost(File dataFolder)
	{
		preferences = new PreferenceFiles(dataFolder);
	}

	/** Builds the platform, its storage and its preferences; needs no display. */
	public static PlatformHost create()
	{
		File data = new File(System.getProperty("wordquiz.data", System.getProperty("user.home") + "/.wordquiz"));
		FileAccess.instance = new DesktopStorage(data);
		instance = new PlatformHost(data);
		SettingsManager.getInstance().setPreferencesSource(instance.preferences);
		return instance;
	}

	/** Opens the window, whose panel paints App.screens and passes it the mouse and keys. */
	public void openWindow(String title, int w, int h)
	{
		JFrame frame = new JFrame(title);
		panel = new Surface();
		panel.setPreferredSize(new java.awt.Dimension(w, h));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setContentPane(panel);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		panel.requestFocusInWindow();
	}

	public void repaint()
	{
		if (panel != null)
			panel.repaint();
	}

	/** The strings that DictionaryLoader.loadLanguage loaded; ids are indexes (Strings). */
	public void setStrings(String[] strings)
	{
		this.strings = strings;
	}

	public String getString(int id)
	{
		return strings[id];
	}

	/** Loads the strings again for the language now chosen, with the fallback merge. */
	public void refreshLanguage(int variant)
	{
		setStrings(new DictionaryLoader().loadLanguage(variant));
		repaint();
	}

	public PlatformType getPlatformType()
	{
		return PlatformType.SWING;
	}

	public DisplayMetrics getMetrics()
	{
		return metrics;
	}

	public Font getFont()
	{
		return new Font(metrics);
	}

	public Paint createPaint()
	{
		return new Paint();
	}

	public Panel createPanel()
	{
		return new Panel();
	}

	public Color color(int a, int r, int g, int b)
	{
		return new Color(a, r, g, b);
	}

	/**
	 * Reads the image resource /drawables/path, scaled to w x h; a size of -1 keeps the aspect
	 * ratio. Null when there is no such image.
	 */
	public Image loadImage(String path, int w, int h)
	{
		try (InputStream in = DesktopStorage.resource("drawables/" + path))
		{
			BufferedImage src = in == null ? null : ImageIO.read(in);
			if (src == null)
			{
				log.warning("no image " + path);
				return null;
			}
			if (w < 0)
				w = Math.max(1, h * src.getWidth() / src.getHeight());
			if (h < 0)
				h = Math.max(1, w * src.getHeight() / src.getWidth());
			BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			return new Image(scaled);
		}
		catch (IOException e)
		{
			log.warning("unreadable image " + path + ": " + e);
			return null;
		}
	}

	/** Whether the resource /folder/path exists. */
	public boolean exists(String folder, String path)
	{
		return DesktopStorage.class.getResource("/" + folder + "/" + path) != null;
	}

	/** Calls back once after ms on the event thread, then repaints if asked. */
	public TimerHandle schedule(TimerCallback callback, int ms, boolean repaint)
	{
		return start(callback, ms, repaint, false);
	}

	/** Calls back every ms on the event thread until cancelled, repainting after each if asked. */
	public TimerHandle scheduleRepeat(TimerCallback callback, int ms, boolean repaint)
	{
		return start(callback, ms, repaint, true);
	}

	private TimerHandle start(final TimerCallback callback, int ms, final boolean repaint, boolean repeats)
	{
		Timer timer = new Timer(ms, e -> {
			callback.onTimerFired();
			if (repaint)
				repaint();
		});
		timer.setRepeats(repeats);
		timer.start();
		return new TimerHandle(timer);
	}

	public MainQueue getMainQueue()
	{
		return mainQueue;
	}

	public Analytics getAnalytics()
	{
		return analytics;
	}

	public AppStore getStore()
	{
		return store;
	}

	/** The store's consent side. */
	public AppStore getApp()
	{
		return store;
	}

	public boolean hasConsentManager()
	{
		return store.hasConsentManager();
	}

	public Billing getBilling()
	{
		return billing;
	}

	public Dialogs getDialogs()
	{
		return dialogs;
	}

	public Events getEvents()
	{
		return events;
	}

	public Navigator navigator()
	{
		return navigator;
	}

	/** The platform's settings: the preferences and the local id. */
	public PreferenceFiles getSettings()
	{
		return preferences;
	}

	public String getSystemLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	public String getCountryCode()
	{
		return Locale.getDefault().getCountry();
	}

	public String getVersion()
	{
		return System.getProperty("os.name") + " " + System.getProperty("os.version");
	}

	public String getModel()
	{
		return System.getProperty("os.name");
	}

	/** Online when a network interface other than loopback is up. */
	public boolean isOnline()
	{
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				if (ni.isUp() && !ni.isLoopback())
					return true;
		}
		catch (SocketException e)
		{
		}
		return false;
	}

	/**
	 * FOLLOW_URL opens the first url in the browser; SHARE_SCREEN opens a mail about the program.
	 * Without a desktop to do it, the request is logged.
	 */
	public void openUrls(Object view, Actions action, String[] urls)
	{
		try
		{
			Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
			if (action == Actions.FOLLOW_URL && desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
				desktop.browse(new URI(urls[0]));
			else if (action == Actions.SHARE_SCREEN && desktop != null && desktop.isSupported(Desktop.Action.MAIL))
				desktop.mail(new URI("mailto:?subject="
					+ URLEncoder.encode(getString(Strings.APP_NAME), StandardCharsets.UTF_8).replace("+", "%20")));
			else
				log.info(action + (urls == null ? "" : " " + String.join(" ", urls)));
		}
		catch (Exception e)
		{
			log.warning(action + " failed: " + e);
		}
	}

	/** Runs work on the Swing event thread. */
	public static class MainQueue
	{
		public void post(Runnable r)
		{
			SwingUtilities.invokeLater(r);
		}
	}

	/** The listeners for the platform's app events. */
	public static class Events
	{
		final ArrayList<AppListener> listeners = new ArrayList<AppListener>();

		public void register(AppListener listener)
		{
			listeners.add(listener);
		}
	}

	/** The platform's own back history: a desktop window has none. */
	public static class Navigator
	{
		public boolean canGoBack()
		{
			return false;
		}
	}

	/** The window's panel: its size, painting, the mouse, keys and typed characters go to App.screens. */
	private class Surface extends JPanel
	{
		Surface()
		{
			setFocusable(true);
			addComponentListener(new ComponentAdapter()
			{
				@Override
				public void componentResized(ComponentEvent e)
				{
					metrics = new DisplayMetrics(getWidth(), getHeight(), 1f);
					App.screens.setSize(getWidth(), getHeight());
					repaint();
				}
			});
			MouseAdapter mouse = new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					touch(TouchEvent.DOWN, e);
				}

				@Override
				public void mouseDragged(MouseEvent e)
				{
					touch(TouchEvent.MOVE, e);
				}

				@Override
				public void mouseReleased(MouseEvent e)
				{
					touch(TouchEvent.UP, e);
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
			addKeyListener(new KeyAdapter()
			{
				@Override
				public void keyPressed(KeyEvent e)
				{
					Key key = e.getKeyCode() == KeyEvent.VK_ESCAPE ? Key.BACK
						: e.getKeyCode() == KeyEvent.VK_F2 ? Key.MENU : null;
					if (key != null)
					{
						App.screens.onKey(key);
						repaint();
					}
				}

				@Override
				public void keyTyped(KeyEvent e)
				{
					if (e.getKeyChar() != KeyEvent.VK_ESCAPE)
						App.screens.onKeyTyped(e.getKeyChar());
				}
			});
		}

		private void touch(int action, MouseEvent e)
		{
			App.screens.onTouch(new TouchEvent(action, e.getX(), e.getY()));
			repaint();
		}

		@Override
		protected void paintComponent(java.awt.Graphics g)
		{
			super.paintComponent(g);
			Graphics surface = new Graphics((Graphics2D) g.create());
			App.screens.paint(surface);
			surface.dispose();
		}
	}
}
