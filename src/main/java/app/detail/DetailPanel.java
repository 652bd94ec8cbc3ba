package app.detail;

import app.crossword.WordListFrame;
import app.game.view.TitledPage;
import widgets.TextBlock;

/**
 * The details of one word of a word list: the word as title and its description below. Back
 * returns to the list.
 */
public class DetailPanel extends TitledPage {
    private final TextBlock text;

    private DetailPanel(WordListFrame frame) {
        super("Detail", frame);
        text = new TextBlock(this);
        text.setWrap(true);
        setContent(text);
    }

    public static DetailPanel create(WordListFrame frame) {
        return new DetailPanel(frame);
    }

    public void attachTo(WordListFrame frame) {
        setPrevious(frame);
    }

    public void setContent(String category, String word) {
        setTitle(word);
        text.setText(category);
    }

    /** Lays the panel out for its new content. */
    public void open() {
        rebuildLayout();
    }
}
