/*
 * A single shared titled page that hosts the supporter purchase panel. show does nothing when
 * purchases are disabled; otherwise it reuses the one instance, points its back target at the
 * caller and displays it. The page blocks input while billing is disconnected, and also while the
 * panel is busy or supporter is unlocked. close ignores requests in those cases, while onDismiss
 * always closes through the base class.
 */
package app.loadgame;

import app.game.view.App;
import app.game.view.Screen;
import app.game.view.TitledPage;
import app.language.AppState;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.ui.DismissListener;

public class SupporterScreen extends TitledPage implements DismissListener
{
	public static SupporterScreen getInstance()
	{
		// Created lazily on first request and reused afterwards.
		if(instance == null)
			instance = new SupporterScreen();
		return instance;
	}
	
	public static void show(Screen parentModal)
	{
		if(!AppState.purchasesEnabled)
			return;
		
		SupporterScreen screen = getInstance();
		screen.setPrevious(parentModal);
		App.screens.showScreen(screen);
	}
	
	private static SupporterScreen instance;
	
	private SupporterPanel supporterPanel;
	private boolean supporterUnlocked;
	
	private SupporterScreen()
	{
		super("BecomeSupporter", null);
		
		setTitle(Strings.SUPPORTER);
		
		supporterPanel = new SupporterPanel(this, this);
		setContent(supporterPanel);
	}
	
	@Override
	public void layout(int width, int height)
	{
		super.layout(width, height);
		setBlocking(!PlatformHost.instance.getBilling().isConnected());
	}
	
	public void setEnabled(boolean enabled)
	{
		supporterPanel.setEnabled(enabled);
		// Disabling closes the screen only if it is currently shown.
		if(!enabled && App.screens.getCurrentScreen() == this)
			close();
		App.screens.refresh();
	}
	
	// The screen stays open while the supporter panel is busy.
	@Override
	protected void close()
	{
		// Once unlocked, close requests are ignored.
		if(supporterUnlocked)
			return;
		
		if(!supporterPanel.isBusy())
			super.close();
	}
	
	@Override
	public void setPrevious(Screen parent)
	{
		super.setPrevious(parent);
		
		if(supporterPanel.isBusy() || supporterUnlocked)
			setBlocking(true);
	}
	
	@Override
	public void onDismiss()
	{
		// Bypasses the busy and unlocked checks in close.
		super.close();
	}
}
