package app.game.view;

import java.nio.file.Files;

import app.graphics.TouchEvent;
import app.platform.PlatformHost;

/** For the toolkit tests: a platform with numbered strings and a fresh 480 x 800 manager. */
public class TestWindow
{
	public static void open() throws Exception
	{
		if (PlatformHost.instance == null)
		{
			System.setProperty("wordquiz.data", Files.createTempDirectory("h2-data").toString());
			PlatformHost.create();
			String[] strings = new String[200];
			for (int i = 0; i < strings.length; ++i)
				strings[i] = "s" + i;
			PlatformHost.instance.setStrings(strings);
		}
		App.screens = new App();
		App.screens.setSize(480, 800);
	}

	/** Leaves an unsized manager behind, as a program starts with. */
	public static void close()
	{
		App.screens = new App();
	}

	/** A press and a release at one point, as the window delivers them. */
	public static void tap(int x, int y)
	{
		App.screens.onTouch(new TouchEvent(TouchEvent.DOWN, x, y));
		App.screens.onTouch(new TouchEvent(TouchEvent.UP, x, y));
	}
}
