/*
 * Opens a three-row OptionList popup under a TextButton anchor. It checks where the popup opens
 * and its width. Tapping the third row should report index 2 and close it; a press outside should
 * close it without a new pick.
 */
package widget;

import static org.junit.jupiter.api.Assertions.*;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.game.view.App;
import app.game.view.Screen;
import app.game.view.TestWindow;
import app.graphics.TouchEvent;
import app.widgets.Spacer;

class OptionListTest
{
	private TextButton anchor;

	private class OptionsScreen extends Screen
	{
		OptionsScreen()
		{
			super("Options");
			initLayout();
			anchor = new TextButton(this);
			mainLayer.add(anchor, 40, 2);
			mainLayer.add(new Spacer(this), 1, 1);
		}
	}

	@AfterAll
	static void closeWindow()
	{
		TestWindow.close();
	}

	@BeforeEach
	void setUp() throws Exception
	{
		TestWindow.open();
		App.screens.showScreen(new OptionsScreen());
	}

	@Test
	void theRowPickedIsReported()
	{
		int[] picked = {-1};
		OptionList list = new OptionList(anchor, new String[] {"8 x 8", "10 x 10", "12 x 12"}, i -> picked[0] = i);
		list.setSelectable(true);
		list.setAnchor(anchor);
		list.setMinWidth(anchor.getWidth());
		App.screens.showPopup(list);
		assertEquals(40, list.top, "it opens under its anchor");
		assertEquals(480, list.width);

		// Rows are taken as equal thirds of the height; the tap lands mid-way down the third row,
		// 5 pixels in from the left edge.
		int row = list.height / 3;
		TestWindow.tap(list.left + 5, list.top + 2 * row + row / 2);
		assertEquals(2, picked[0]);
		assertFalse(App.screens.isBusy(), "picking closes the list");

		App.screens.showPopup(list);
		// This press is taken to fall outside the popup; picked staying 2 shows that dismissing
		// reports no pick.
		App.screens.onTouch(new TouchEvent(TouchEvent.DOWN, 5, 790));
		assertFalse(App.screens.isBusy(), "a press outside closes it");
		assertEquals(2, picked[0]);
	}
}
