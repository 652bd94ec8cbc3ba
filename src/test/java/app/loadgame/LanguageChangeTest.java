package app.loadgame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import app.game.view.App;
import app.game.view.TitledPage;
import app.platform.Strings;
import app.settings.BaseSetting;
import app.storage.StringsWriter;
import graphics.Key;
import widgets.Button;

/** A language picked on the game view's More page: the page and the game view come back in it, without a restart. */
@ExtendWith(StartScreenTest.OnEventThread.class)
class LanguageChangeTest
{
	@TempDir
	static Path data;
	static Path french;

	@AfterAll
	static void stopProgram() throws Exception
	{
		Files.delete(french);
		StartScreenTest.stopProgram();
	}

	@Test
	void thePageAndTheGameViewComeBackInThePickedLanguage() throws Exception
	{
		// A French strings file of two texts among the test's classes; the others fall back to English.
		Files.write(data.resolve("fr.txt"), List.of("MORE\tPlus", "NEW_GAME\tNouveau jeu"));
		french = Paths.get(LanguageChangeTest.class.getResource("/").toURI()).resolve("strings/fr_strings");
		Files.createDirectories(french.getParent());
		StringsWriter.main(new String[] {data.resolve("fr.txt").toString(), french.toString()});

		WhatsNewDialog.setShown(true);
		StartScreenTest.open(data, "UC");
		StartScreenTest.tap(StartScreenTest.button(StartScreenTest.playLabel()));
		StartScreenTest.closeDialogs();
		StartScreenTest.touch(475, 10);
		StartScreenTest.tap(StartScreenTest.find(App.screens.getActiveDialog(), Button.class, b -> "More".equals(b.getText())));
		StartScreenTest.tap(SettingsListTest.row(Strings.LANGUAGE_SETTING));
		ChoiceListScreen list = (ChoiceListScreen) ((TitledPage) App.screens.getCurrentScreen()).getContent();
		BaseSetting languages = (BaseSetting) StartScreenTest.field(list, "model");
		int item = 0;
		while (!languages.getItemText(item).equals("Français"))
			item++;
		StartScreenTest.touch(SettingsListTest.cell(list, item)[0], SettingsListTest.cell(list, item)[1]);

		assertEquals("Plus", StartScreenTest.field(((TitledPage) App.screens.getCurrentScreen()).titleBar(), "title"));
		StartScreenTest.closeDialogs();
		App.screens.onKey(Key.BACK);
		StartScreenTest.button("Nouveau jeu");
		// The start screen, the header's way back, leads to the rebuilt view too.
		StartScreenTest.closeDialogs();
		StartScreenTest.touch(5, 10);
		StartScreenTest.tap(StartScreenTest.button(StartScreenTest.playLabel()));
		assertSame(App.screens.getMainView(), App.screens.getCurrentScreen());
	}
}
