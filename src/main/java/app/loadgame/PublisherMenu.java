/*
 * Screen whose contents are built in initLayout on the main layer: a name label, a promotional
 * image button that appears only when the current course names a promoted course, and a close
 * button. The close button and the back key both show the start screen given to the constructor.
 */
package app.loadgame;

import app.game.view.App;
import app.game.view.Screen;
import app.language.AppState;
import app.language.CourseInfo;
import app.platform.Colors;
import app.platform.PlatformHost;
import app.platform.Strings;
import app.widgets.TextLabel;
import courses.Launcher;
import widgets.Button;
import widgets.ClickEvent;
import widgets.ClickListener;

/**
 * The publisher's menu from the start screen: the publisher's name, its promoted game (opened in
 * the store) and a way back to the start screen.
 */
public class PublisherMenu extends Screen
{
	private final StartScreen startScreen;

	public PublisherMenu(String name, StartScreen startScreen)
	{
		super(name);
		this.startScreen = startScreen;
	}

	@Override
	public void initLayout()
	{
		super.initLayout();
		mainLayer.setBackground(Colors.PANEL);
		mainLayer.add(new TextLabel(mainLayer, "Havos", null), -6, 2);

		final int promoted = AppState.getCourse().getPromotedCourseId();
		// An id of zero or less means no promoted course, and then no promo button is added.
		if (promoted > 0)
		{
			final CourseInfo course = AppState.getCourse(promoted);
			Button promo = new Button(mainLayer, "icons/" + course.iconName + ".jpg", new ClickListener()
			{
				@Override
				public void onClick(ClickEvent event)
				{
					// When the course yields no promo link, the tap does nothing.
					String url = course.buildPromoUrl(AppState.languageGroup, true);
					if (url != null)
						Launcher.open(Launcher.buildUrl(AppState.languageGroup, false, url, promoted), "publisher_menu");
				}
			});
			mainLayer.add(promo, 100, 1);
		}

		Button back = new Button(mainLayer, Strings.CLOSE);
		back.setOnClick(new ClickListener()
		{
			@Override
			public void onClick(ClickEvent event)
			{
				App.screens.showScreen(startScreen);
			}
		});
		mainLayer.add(back, -5, 2);
	}

	@Override
	public boolean onKey(graphics.Key key)
	{
		// The back key is consumed by returning true; any other key returns false and is left
		// unhandled here.
		if (key == graphics.Key.BACK)
		{
			App.screens.showScreen(startScreen);
			return true;
		}
		return false;
	}
}
