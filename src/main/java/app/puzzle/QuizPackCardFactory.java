/*
 * Item factory whose createMessage returns a new QuizPackCard on every call.
 */
package app.puzzle;

import store.ItemFactory;
import cards.PackEntry;

public class QuizPackCardFactory implements ItemFactory {

    @Override
    public PackEntry createMessage() {
        return new QuizPackCard();
    }
}
