package app.crossword;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.game.view.App;
import app.graphics.Graphics;
import app.graphics.Paint;
import app.graphics.TouchEvent;
import app.platform.PlatformHost;
import app.storage.DictionaryLoader;
import widget.Component;

class CrosswordHelpViewTest {
    static CrosswordHelpView helper;

    /** Paints the window and returns every text drawn. */
    static List<String> paint() {
        List<String> texts = new ArrayList<>();
        BufferedImage image = new BufferedImage(480, 800, BufferedImage.TYPE_INT_ARGB);
        App.screens.paint(new Recorder(image.createGraphics(), texts));
        return texts;
    }

    static class Recorder extends Graphics {
        final Graphics2D g;
        final List<String> texts;

        Recorder(Graphics2D g, List<String> texts) {
            super(g);
            this.g = g;
            this.texts = texts;
        }

        @Override
        public Graphics create(int x, int y, int w, int h) {
            return new Recorder((Graphics2D) g.create(x, y, w, h), texts);
        }

        @Override
        public void drawString(String text, int x, int y, Paint paint) {
            texts.add(text);
            super.drawString(text, x, y, paint);
        }
    }

    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    static void tap(int x, int y) {
        App.screens.onTouch(new TouchEvent(TouchEvent.DOWN, x, y));
        App.screens.onTouch(new TouchEvent(TouchEvent.UP, x, y));
    }

    static void tap(Object widget) {
        Component c = (Component) widget;
        tap(c.left + c.width / 2, c.top + c.height / 2);
    }

    /** Types into the pattern input, replacing what it held. */
    static void type(String text) throws Exception {
        tap(field(helper, "patternInput"));
        for (int i = 0; i < 20; i++) {
            App.screens.onKeyTyped('\b');
        }
        for (char c : text.toCharArray()) {
            App.screens.onKeyTyped(c);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("wordquiz.data", Files.createTempDirectory("h8").toString());
        PlatformHost.create();
        DictionaryLoader.start("CH");
        App.screens.setSize(480, 800);
        helper = CrosswordHelpView.create();
        App.screens.setMainView(helper);
        App.screens.showScreen(helper);
    }

    @Test
    void typingAPatternShowsTheMatchingWordsWithTheirDescriptions() throws Exception {
        type("C?T");
        List<String> texts = paint();
        System.out.println(texts);
        assertTrue(texts.containsAll(List.of("CAT", "COT", "CUT", "Common words")), texts.toString());
        assertFalse(texts.contains("CUP"));
    }
}
