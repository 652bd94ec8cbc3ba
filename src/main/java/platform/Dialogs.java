package platform;

import app.game.view.App;

/** The platform's own dialogs. */
public class Dialogs
{
	/** Shows the outcome of a receipt check: result 0 is valid. */
	public void showReceiptResult(int result, String receipt, String details)
	{
		App.screens.showText("Receipt " + receipt + (result == 0 ? ": valid" : ": invalid (" + result + ")")
			+ (details == null ? "" : ". " + details));
	}
}
