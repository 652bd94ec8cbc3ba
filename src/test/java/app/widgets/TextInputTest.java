/*
 * Drives a TextInput on a test window. Typed keys are ignored until the input is tapped; after
 * that they edit its text up to the length limit. BACK first puts the keyboard away and removes
 * focus. Keyboard shown/hidden callbacks and the change listener both write to one events list, so
 * their relative order is checked together.
 */
package app.widgets;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import app.game.view.App;
import app.game.view.Screen;
import app.game.view.TestWindow;
import app.keyboard.KeyHandler;
import app.keyboard.KeyboardPanel;
import graphics.Key;

class TextInputTest
{
	private final ArrayList<String> events = new ArrayList<>();
	private TextInput input;

	private class InputScreen extends Screen implements KeyHandler
	{
		InputScreen()
		{
			super("Input");
			initLayout();
			input = new TextInput(this, new KeyboardPanel(this));
			mainLayer.add(input, 40, 2);
			mainLayer.add(new Spacer(this), 1, 1);
		}

		@Override
		public void onKeyboardShown()
		{
			events.add("shown");
		}

		@Override
		public void onKeyboardHidden()
		{
			events.add("hidden");
		}
	}

	@AfterAll
	static void closeWindow()
	{
		TestWindow.close();
	}

	private static void type(String s)
	{
		for (char c : s.toCharArray())
			App.screens.onKeyTyped(c);
	}

	@Test
	void aTappedInputTakesTypedKeys() throws Exception
	{
		TestWindow.open();
		App.screens.showScreen(new InputScreen());
		input.setMaxLength(4);
		input.setChangeListener((text, flag) -> events.add(text));

		type("x");
		assertEquals("", input.getText(), "no keys before the input is tapped");
		TestWindow.tap(100, 20);
		assertTrue(input.isFocused());

		// With max length 4, "cats!" stops at "cats" and the "!" gives no event; the backspace
		// then deletes back to "cat". "shown" is expected before the first letter's event.
		type("cats!\b");
		assertEquals("cat", input.getText());
		assertEquals("[shown, c, ca, cat, cats, cat]", events.toString());

		assertTrue(App.screens.onKey(Key.BACK), "BACK puts the keyboard away first");
		assertFalse(input.isFocused());
		type("s");
		assertEquals("cat", input.getText());
		assertEquals("hidden", events.get(events.size() - 1));
	}
}
