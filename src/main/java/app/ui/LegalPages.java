package app.ui;

import app.game.view.App;
import app.game.view.Screen;
import app.platform.Actions;
import app.platform.PlatformHost;
import app.platform.Strings;

/**
 * Opens the terms of use or the privacy policy. Their addresses are settings (the system
 * properties wordquiz.terms and wordquiz.privacy); without one, the page's name is shown.
 */
public class LegalPages
{
	public static void open(Screen view, boolean terms)
	{
		String url = System.getProperty(terms ? "wordquiz.terms" : "wordquiz.privacy");
		if (url == null)
			App.screens.showMessage(terms ? Strings.TERMS_AND_CONDITIONS : Strings.PRIVACY_POLICY);
		else
			PlatformHost.instance.openUrls(view, Actions.FOLLOW_URL, new String[] {url});
	}
}
