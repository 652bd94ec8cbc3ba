package app.puzzle;

import store.ItemFactory;
import cards.PackEntry;

/**
 * ItemFactory whose createMessage always returns a new QuizPackCard.
 */
public class MessageFactory implements ItemFactory {

    @Override
    public PackEntry createMessage() {
        return new QuizPackCard();
    }
}
