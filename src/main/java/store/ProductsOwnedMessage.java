/*
 * Carries the product ids a user owns. Each incoming field is parsed into the user id or appended
 * as an Integer to one of two lists, plain and premium, and write emits the same fields back.
 * Because repeated OWNED or PREMIUM fields accumulate, reading twice into one instance doubles the
 * lists.
 */
package store;

import java.util.ArrayList;
import messaging.FieldReader;
import messaging.FieldWriter;
import messaging.Message;
import messaging.MessageException;
import messaging.MessageType;

/**
 * GET_PRODUCTS_OWNED: the request carries the user id, the reply the owned product ids, one field
 * per id.
 */
public class ProductsOwnedMessage extends Message {
	private int userId;
	private ArrayList ownedProducts = new ArrayList();
	private ArrayList ownedPremiumProducts = new ArrayList();

	public ProductsOwnedMessage(int userId) {
		super(MessageType.GET_PRODUCTS_OWNED);
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	/** Integer ids; the list may be changed by the caller. */
	public ArrayList getOwnedProducts() {
		return ownedProducts;
	}

	public ArrayList getOwnedPremiumProducts() {
		return ownedPremiumProducts;
	}

	@Override
	public void onField(FieldReader reader, String name, String value) {
		super.onField(reader, name, value);
		// UID overwrites the earlier id. A value that is not a decimal integer makes parseInt or
		// valueOf throw NumberFormatException.
		if (name.equals("UID")) {
			userId = Integer.parseInt(value);
		} else if (name.equals("OWNED")) {
			ownedProducts.add(Integer.valueOf(value));
		} else if (name.equals("PREMIUM")) {
			ownedPremiumProducts.add(Integer.valueOf(value));
		}
	}

	@Override
	public void write(FieldWriter writer) throws MessageException {
		// Base fields go first and finishWrite closes the message, so every field written here
		// must stay between these two calls.
		super.write(writer);
		writeInt(writer, "UID", userId);
		for (Object id : ownedProducts) {
			writeInt(writer, "OWNED", ((Integer) id).intValue());
		}
		for (Object id : ownedPremiumProducts) {
			writeInt(writer, "PREMIUM", ((Integer) id).intValue());
		}
		finishWrite(writer);
	}
}
