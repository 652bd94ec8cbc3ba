/*
 * Holds a store receipt and the details of its check. The fields are filled one by one when the
 * message is read, and written back as RCPT and DET after the base message's fields.
 */
package store;

import messaging.FieldReader;
import messaging.FieldWriter;
import messaging.Message;
import messaging.MessageException;
import messaging.MessageType;

/**
 * VALIDATE_RECEIPT: the server's check of a store receipt, with its details.
 */
public class ReceiptMessage extends Message {
	private String receipt;
	private String details;

	public ReceiptMessage() {
		super(MessageType.VALIDATE_RECEIPT);
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	@Override
	public void onField(FieldReader reader, String name, String value) {
		super.onField(reader, name, value);
		// Other names are left to the base class. A later field with the same name replaces the
		// earlier value.
		if (name.equals("RCPT")) {
			receipt = value;
		} else if (name.equals("DET")) {
			details = value;
		}
	}

	@Override
	public void write(FieldWriter writer) throws MessageException {
		super.write(writer);
		writeString(writer, "RCPT", receipt);
		writeString(writer, "DET", details);
		finishWrite(writer);
	}
}
