package app.puzzle;

import store.ItemFactory;
import store.StoreItem;

/**
 * ItemFactory whose createMessage always returns a new QuizPackCard.
 */
public class MessageFactory implements ItemFactory {

    @Override
    public StoreItem createMessage() {
        return new QuizPackCard();
    }
}
