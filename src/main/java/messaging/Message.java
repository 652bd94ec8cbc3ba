/*
 * write emits TYPE first, then REL, RETRY and RES. FieldReader picks the message class from the
 * first field, so TYPE must stay first. Subclasses parse their own fields in onField, and
 * finishWrite ends the line.
 */
package messaging;

/**
 * A server message. Subclasses write their fields after these and read them back in onField.
 * Result 0 means OK.
 */
public class Message {
	private final MessageType type;
	private boolean reliable;
	private boolean retryable;
	private int result;

	public Message(MessageType type) {
		this.type = type;
	}

	public MessageType getType() {
		return type;
	}

	public void setReliable(boolean reliable) {
		this.reliable = reliable;
	}

	public boolean isRetryable() {
		return retryable;
	}

	public void setRetryable(boolean retryable) {
		this.retryable = retryable;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void onField(FieldReader reader, String name, String value) {
		// Other names, TYPE among them, are ignored here because the type is fixed by the
		// constructor.
		if (name.equals("REL")) {
			reliable = Boolean.parseBoolean(value);
		} else if (name.equals("RETRY")) {
			retryable = Boolean.parseBoolean(value);
		} else if (name.equals("RES")) {
			// A non-numeric RES value throws NumberFormatException.
			result = Integer.parseInt(value);
		}
	}

	public void write(FieldWriter writer) throws MessageException {
		writeString(writer, "TYPE", type.name());
		writeString(writer, "REL", Boolean.toString(reliable));
		writeString(writer, "RETRY", Boolean.toString(retryable));
		writeInt(writer, "RES", result);
	}

	/** A null value is left out. */
	protected void writeString(FieldWriter writer, String name, String value) throws MessageException {
		if (value != null) {
			writer.writeField(name, value);
		}
	}

	protected void writeInt(FieldWriter writer, String name, int value) throws MessageException {
		writer.writeField(name, Integer.toString(value));
	}

	/**
	 * write does not end the line, so call this after the subclass fields are written.
	 */
	protected void finishWrite(FieldWriter writer) throws MessageException {
		writer.finish();
	}
}
