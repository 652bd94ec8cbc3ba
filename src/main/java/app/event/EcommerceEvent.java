/*
 * Carries an ecommerce record between client and server as named text fields. The constructor
 * marks the message reliable; onField fills one field per call as the reader hands them over, and
 * write emits every field in a fixed order before finishWrite. Fields that are never received keep
 * their Java defaults of 0, false or null.
 */
package app.event;

import messaging.FieldReader;
import messaging.FieldWriter;
import messaging.Message;
import messaging.MessageException;
import messaging.MessageType;

/**
 * ECOMMERCE message. Kinds: 1 balance report, 6 balance verify, 3 credit or event, 4 purchase.
 * A pending reply asks the client to apply the amount itself.
 */
public class EcommerceEvent extends Message {
	private int userId;
	private int kind;
	private int amount;
	private String item;
	private boolean pending;
	private String category;
	private String source;
	private String subcategory;
	private long timestamp;
	private String transactionId;
	private int balance;
	private int productId;
	private boolean premium;

	public EcommerceEvent(int userId, int kind, int amount, String item) {
		super(MessageType.ECOMMERCE);
		// Every event of this type is marked reliable, whichever constructor made it.
		setReliable(true);
		this.userId = userId;
		this.kind = kind;
		this.amount = amount;
		this.item = item;
	}

	public EcommerceEvent(int userId, int kind) {
		// For calls where only the user and kind matter; amount starts at 0 and item at null.
		this(userId, kind, 0, null);
	}

	public int getUserId() {
		return userId;
	}

	public int getKind() {
		return kind;
	}

	public int getAmount() {
		return amount;
	}

	public String getItem() {
		return item;
	}

	public boolean isPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
	}

	@Override
	public void onField(FieldReader reader, String name, String value) {
		// The base class sees every field first; names not listed below change nothing here.
		super.onField(reader, name, value);
		if (name.equals("UID")) {
			// Integer.parseInt throws NumberFormatException on non-numeric text, and it propagates
			// out of onField.
			userId = Integer.parseInt(value);
		} else if (name.equals("KIND")) {
			kind = Integer.parseInt(value);
		} else if (name.equals("AMT")) {
			amount = Integer.parseInt(value);
		} else if (name.equals("ITEM")) {
			item = value;
		} else if (name.equals("PEND")) {
			// Boolean.parseBoolean gives true only for "true" in any letter case; anything else,
			// including null, gives false.
			pending = Boolean.parseBoolean(value);
		} else if (name.equals("CAT")) {
			category = value;
		} else if (name.equals("SRC")) {
			source = value;
		} else if (name.equals("SUB")) {
			subcategory = value;
		} else if (name.equals("TS")) {
			// Parsed as long so a timestamp may exceed the int range.
			timestamp = Long.parseLong(value);
		} else if (name.equals("TID")) {
			transactionId = value;
		} else if (name.equals("BAL")) {
			balance = Integer.parseInt(value);
		} else if (name.equals("PID")) {
			productId = Integer.parseInt(value);
		} else if (name.equals("PREM")) {
			premium = Boolean.parseBoolean(value);
		}
	}

	@Override
	public void write(FieldWriter writer) throws MessageException {
		// Base fields go first, then these in a fixed order, then finishWrite closes the message.
		super.write(writer);
		writeInt(writer, "UID", userId);
		writeInt(writer, "KIND", kind);
		writeInt(writer, "AMT", amount);
		writeString(writer, "ITEM", item);
		// Booleans and the timestamp go out as text through writeString, matching the parseBoolean
		// and parseLong calls in onField.
		writeString(writer, "PEND", Boolean.toString(pending));
		writeString(writer, "CAT", category);
		writeString(writer, "SRC", source);
		writeString(writer, "SUB", subcategory);
		writeString(writer, "TS", Long.toString(timestamp));
		writeString(writer, "TID", transactionId);
		writeInt(writer, "BAL", balance);
		writeInt(writer, "PID", productId);
		writeString(writer, "PREM", Boolean.toString(premium));
		finishWrite(writer);
	}
}
