/*
 * FieldReader looks up a constant by the first field's value, where valueOf throws on an unknown
 * name, and then calls create. create builds a new message each time and passes zero for any
 * constructor arguments.
 */
package messaging;

import app.event.EcommerceEvent;
import app.event.IdentificationEvent;
import app.puzzle.BadClueMessage;
import java.util.function.Supplier;
import store.ProductsOwnedMessage;
import store.ReceiptMessage;

/**
 * The kinds of server message, each with the class that reads it.
 */
public enum MessageType {
	BAD_CLUE(BadClueMessage::new),
	ECOMMERCE(() -> new EcommerceEvent(0, 0)),
	GET_PRODUCTS_OWNED(() -> new ProductsOwnedMessage(0)),
	VALIDATE_RECEIPT(ReceiptMessage::new),
	USER_IDENTIFICATION(() -> new IdentificationEvent(0));

	private final Supplier<Message> maker;

	MessageType(Supplier<Message> maker) {
		this.maker = maker;
	}

	public Message create() {
		return maker.get();
	}
}
