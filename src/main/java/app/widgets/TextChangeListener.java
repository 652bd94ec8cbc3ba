package app.widgets;

public interface TextChangeListener
{
	/** set is true when the program set the text, false when it was typed. */
	void onTextChanged(String text, boolean set);
}
