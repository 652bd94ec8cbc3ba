package store;

import cards.PackEntry;

/**
 * Makes the entries of one item kind.
 */
public interface ItemFactory {
	PackEntry createMessage();
}
