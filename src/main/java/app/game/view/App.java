package app.game.view;

import java.util.ArrayList;

import app.dialog.DialogListener;
import app.dialog.DialogResult;
import app.detail.DetailPanel;
import app.dialog.MenuDialog;
import app.graphics.Graphics;
import app.graphics.TouchEvent;
import app.keyboard.KeyboardPanel;
import app.layout.Grid;
import app.loadgame.ShopScreen;
import app.platform.Colors;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.puzzle.GameService;
import app.puzzle.GameState;
import app.settings.SettingsScreen;
import graphics.Color;
import graphics.Key;
import widget.Component;
import widget.OptionList;
import widgets.Button;
import widgets.TextBlock;

/**
 * The screen manager, App.screens: it shows screens and keeps their history, and shows dialogs,
 * popups, messages and confirmations over them. The window hands it its size, its painting,
 * its touches and its keys, which go to the top popup, dialog or screen.
 */
public class App
{
	public static App screens = new App();

	private final ArrayList<Screen> history = new ArrayList<>();
	private final ArrayList<Component> dialogs = new ArrayList<>();
	private final ArrayList<Component> popups = new ArrayList<>();
	private Screen current;
	private Screen mainView;
	private Screen currentView;
	private GameService service;
	private GameState gameState;
	private KeyboardPanel keyboard;
	private int width;
	private int height;

	public static void main(String[] args) throws Exception
	{
		PlatformHost.create();
		// The start steps run on the event thread, where the timers and the main queue run too.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			// The main course (a start argument, or the setting -Dcourse) and the UI strings.
			app.storage.DictionaryLoader.start(args.length > 0 ? args[0] : System.getProperty("course"));
			// The main course's settings and main screen (game view or helper), then the start screen over it.
			app.loadgame.StartScreen.open(480);
			PlatformHost.instance.openWindow("Word Quiz", 480, 800);
		});
	}

	// The window

	public void setSize(int w, int h)
	{
		width = w;
		height = h;
		popups.clear();
		layout();
	}

	public void paint(Graphics g)
	{
		g.fillRect(0, 0, width, height, Colors.BACKGROUND);
		if (current != null)
			current.paint(g);
		if (!dialogs.isEmpty())
		{
			g.fillRect(0, 0, width, height, new Color(0x80000000));
			dialogs.get(dialogs.size() - 1).paint(g);
		}
		for (Component popup : popups)
			popup.paint(g);
	}

	/** A press outside the top popup closes the popups; otherwise the top layer takes the touch. */
	public void onTouch(TouchEvent e)
	{
		if (!popups.isEmpty())
		{
			Component top = popups.get(popups.size() - 1);
			if (e.isDown() && !top.contains(e.getX(), e.getY()))
			{
				closeMenus();
				if (top instanceof OptionList && !((OptionList) top).isModal() && current != null)
					current.onTouch(e);
			}
			else
				top.onTouch(e);
		}
		else if (!dialogs.isEmpty())
			dialogs.get(dialogs.size() - 1).onTouch(e);
		else if (current != null)
			current.onTouch(e);
		repaint();
	}

	/** BACK closes the top popup or dialog, else the screen may use it, else goes back. */
	public boolean onKey(Key key)
	{
		if (key == Key.BACK && !popups.isEmpty())
		{
			popups.remove(popups.size() - 1);
			repaint();
			return true;
		}
		if (key == Key.BACK && !dialogs.isEmpty())
		{
			Component top = dialogs.get(dialogs.size() - 1);
			if (top instanceof Alert)
				((Alert) top).close(-1);
			else
				dismissDialog((MenuDialog) top);
			return true;
		}
		if (!dialogs.isEmpty())
			return false;
		if (key == Key.BACK && keyboard != null && keyboard.getTarget() != null)
		{
			keyboard.detach();
			refresh();
			return true;
		}
		if (current == null)
			return false;
		if (current.onKey(key))
		{
			repaint();
			return true;
		}
		if (key != Key.BACK || current instanceof MenuScreen && !((MenuScreen) current).canBack())
			return false;
		if (current instanceof TitledPage)
		{
			// A page goes back along its back link, as its back button does.
			((TitledPage) current).onBack();
			return true;
		}
		return back();
	}

	/** A typed character goes to the text input that the keyboard is attached to. */
	public void onKeyTyped(char c)
	{
		if (keyboard != null)
			keyboard.type(c);
		repaint();
	}

	public void setKeyboard(KeyboardPanel keyboard)
	{
		this.keyboard = keyboard;
	}

	// Screens and history

	/** Shows a screen; a screen already in the history is returned to; null goes back. */
	public void showScreen(Screen screen)
	{
		if (screen == null)
		{
			back();
			return;
		}
		if (screen == current)
		{
			refresh();
			return;
		}
		int at = history.indexOf(screen);
		if (at >= 0)
			history.subList(at, history.size()).clear();
		else if (current != null)
			history.add(current);
		switchTo(screen);
	}

	private void switchTo(Screen screen)
	{
		Screen prev = current;
		popups.clear();
		if (keyboard != null)
			keyboard.detach();
		if (prev != null)
			prev.onDeactivate();
		current = screen;
		if (screen instanceof BaseGameView)
			currentView = screen;
		screen.onShow(prev);
		screen.onActivate();
		layout();
	}

	/** Returns to the screen before: the page's back link, else the history. */
	public boolean back()
	{
		Screen target = current instanceof MenuScreen ? ((MenuScreen) current).previous : null;
		if (target == null || target == current)
			target = history.isEmpty() ? null : history.get(history.size() - 1);
		if (target == null)
			return false;
		int at = history.indexOf(target);
		if (at >= 0)
			history.subList(at, history.size()).clear();
		switchTo(target);
		return true;
	}

	/** Back to the home screen, the main view (the home view's content), with an empty history. */
	public void goHome()
	{
		history.clear();
		if (current != mainView)
			switchTo(mainView);
	}

	public void clearHistory()
	{
		history.clear();
	}

	public Screen getCurrentScreen()
	{
		return current;
	}

	/** The game view last shown. */
	public Screen getCurrentView()
	{
		return currentView != null ? currentView : mainView;
	}

	public Screen getMainView()
	{
		return mainView;
	}

	/**
	 * Sets the main view. One rebuilt in place of the one before (e.g. in a new language) takes its
	 * place in the history and as the way back of the pages there.
	 */
	public void setMainView(Screen mainView)
	{
		for (int i = 0; i < history.size() && this.mainView != null; ++i)
		{
			if (history.get(i) == this.mainView)
				history.set(i, mainView);
			else if (history.get(i) instanceof MenuScreen && ((MenuScreen) history.get(i)).previous == this.mainView)
				((MenuScreen) history.get(i)).previous = mainView;
		}
		this.mainView = mainView;
	}

	/** The window's root view: this manager, whose content is the main view. */
	public App getHomeView()
	{
		return this;
	}

	/** The main view, to rebuild e.g. after the language changed; one that can't stays as it is. */
	public RecreatableScreen getContent()
	{
		Screen main = mainView;
		return main instanceof RecreatableScreen ? (RecreatableScreen) main : () -> main;
	}

	/** The controller of the window: this manager. */
	public App getController()
	{
		return this;
	}

	/** The view that platform actions (links, sharing) are opened from. */
	public Screen getDisplay()
	{
		return getCurrentView();
	}

	public GameService getService()
	{
		return service;
	}

	public void setService(GameService service)
	{
		this.service = service;
	}

	public GameState getGameState()
	{
		return gameState;
	}

	public void setGameState(GameState gameState)
	{
		this.gameState = gameState;
	}

	/** The settings of the main view. */
	public SettingsScreen getSettingsScreen()
	{
		return mainView instanceof MenuScreen ? ((MenuScreen) mainView).settings : null;
	}

	/** The screen over which coin changes show. */
	public Screen getOverlay()
	{
		return current;
	}

	public void showBonusDialog()
	{
		((BaseGameView) mainView).showBonusDialog();
	}

	/** The header picked up a new state: paint it. */
	public void repaintHeader(ShopScreen header)
	{
		repaint();
	}

	/** Shows the details of a list entry. */
	public void showDetail(DetailPanel panel)
	{
		showScreen(panel);
	}

	/** The results changed: lay the screen out again. */
	public void refreshResults()
	{
		refresh();
	}

	/** Tells of a new item, e.g. a new pack. */
	public void showNewItem(String name)
	{
		showText(name);
	}

	// Layout and painting

	/** Lays the current screen and the dialogs out again, and repaints. */
	public void refresh()
	{
		if (current != null && width > 0 && height > 0)
		{
			current.setSize(width, height);
			current.setPosition(0, 0);
		}
		for (Component dialog : dialogs)
			place(dialog);
		repaint();
	}

	/** Lays the current screen out for a new window size or on showing it, and tells it. */
	private void layout()
	{
		refresh();
		if (current != null && width > 0 && height > 0)
			current.onLayout();
	}

	public void refresh(Screen screen)
	{
		if (screen == current)
			refresh();
	}

	public void invalidate(Screen screen)
	{
		if (screen == current)
			repaint();
	}

	public void repaint()
	{
		if (PlatformHost.instance != null)
			PlatformHost.instance.repaint();
	}

	// Dialogs, popups and messages

	private void place(Component dialog)
	{
		int w = Math.min(width * 9 / 10, PlatformHost.instance.getMetrics().dp(420));
		dialog.setSize(w, height);
		int h = Math.min(height * 9 / 10, dialog.getContentHeight());
		dialog.setSize(w, h);
		dialog.setPosition((width - w) / 2, (height - h) / 2);
	}

	public void showDialog(MenuDialog dialog)
	{
		addDialog(dialog);
	}

	private void addDialog(Component dialog)
	{
		popups.clear();
		dialogs.remove(dialog);
		dialogs.add(dialog);
		if (width > 0)
			place(dialog);
		repaint();
	}

	public void dismissDialog(MenuDialog dialog)
	{
		dialogs.remove(dialog);
		repaint();
	}

	public MenuDialog getActiveDialog()
	{
		for (int i = dialogs.size() - 1; i >= 0; --i)
			if (dialogs.get(i) instanceof MenuDialog)
				return (MenuDialog) dialogs.get(i);
		return null;
	}

	/** True while a dialog or a popup waits for the user. */
	public boolean isBusy()
	{
		return !dialogs.isEmpty() || !popups.isEmpty();
	}

	/** Shows a popup, e.g. an option list next to its anchor. */
	public void showPopup(Component popup)
	{
		if (popup instanceof OptionList)
			((OptionList) popup).open(width, height);
		popups.add(popup);
		repaint();
	}

	/** Closes a popup; false when it wasn't shown. */
	public boolean closePopup(Component popup)
	{
		boolean shown = popups.remove(popup);
		repaint();
		return shown;
	}

	public void closeMenus()
	{
		popups.clear();
		repaint();
	}

	public void showMessage(int labelId)
	{
		showText(PlatformHost.instance.getString(labelId));
	}

	public void showText(String text)
	{
		addDialog(new Alert(null, text, new String[] {PlatformHost.instance.getString(Strings.OK)}, null));
	}

	/** Asks to confirm; the listener hears 0 when the user agrees. */
	public void showConfirm(int labelId, MenuDialog.Listener listener)
	{
		addDialog(new Alert(null, PlatformHost.instance.getString(labelId), yesNo(), i -> {
			if (i == 0)
				listener.onButton(0);
		}));
	}

	/** Asks to confirm; the listener hears YES or NO. */
	public void showConfirm(String text, DialogListener listener)
	{
		addDialog(new Alert(null, text, yesNo(), i -> listener.onResult(i == 0 ? DialogResult.YES : DialogResult.NO)));
	}

	/** A dialog with up to three buttons: YES, NO and the neutral one; BACK cancels it. */
	public void showDialog(String text, String title, String positive, String negative, String neutral,
		boolean cancelable, DialogListener listener)
	{
		addDialog(new Alert(title, text, new String[] {positive, negative, neutral}, i -> listener.onResult(
			i == 0 ? DialogResult.YES : i == 1 ? DialogResult.NO : i == 2 ? DialogResult.NEUTRAL : DialogResult.CANCEL)));
	}

	private static String[] yesNo()
	{
		return new String[] {PlatformHost.instance.getString(Strings.OK), PlatformHost.instance.getString(Strings.CANCEL)};
	}

	/** A message box: a title, a text and a row of buttons; it reports the button's index. */
	private class Alert extends Grid
	{
		private final java.util.function.IntConsumer result;

		Alert(String title, String text, String[] labels, java.util.function.IntConsumer result)
		{
			super(null, true);
			this.result = result;
			int dp = PlatformHost.instance.getMetrics().dp(8);
			setBackground(Colors.BACKGROUND);
			setMargin(dp);
			setGap(dp);
			if (title != null)
				add(block(title), -1, 2);
			add(block(text), -1, 2);
			Grid row = new Grid(this, false);
			row.setGap(dp);
			for (int i = 0; i < labels.length; ++i)
			{
				if (labels[i] == null)
					continue;
				int index = i;
				Button button = new Button(row);
				button.setText(labels[i]);
				button.setBackground(Colors.DEFAULT);
				button.setOnClick((widgets.ClickListener) e -> close(index));
				row.add(button, 1, 1);
			}
			add(row, PlatformHost.instance.getMetrics().dp(44), 2);
		}

		private TextBlock block(String s)
		{
			TextBlock block = new TextBlock(this);
			block.setWrap(true);
			block.setCentered(true);
			block.setText(s);
			return block;
		}

		void close(int index)
		{
			dialogs.remove(this);
			repaint();
			if (result != null)
				result.accept(index);
		}
	}
}
