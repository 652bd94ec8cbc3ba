package app.dialog;

/** Told how a dialog was closed. */
public interface DialogListener
{
	void onResult(DialogResult result);
}
