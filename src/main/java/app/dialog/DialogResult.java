package app.dialog;

/** The button that closed a dialog; CANCEL when it was closed without one. */
public enum DialogResult
{
	YES,
	NO,
	NEUTRAL,
	CANCEL
}
