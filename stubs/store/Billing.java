package store;

import app.platform.PlatformHost;
import app.platform.StoreListener;

/**
 * Stands in for the app store's billing connection. It is always connected, but it sells
 * nothing: a purchase stays pending for a moment, as behind the store's payment sheet, and is
 * then answered unpaid, so the user stays unpaid.
 */
public class Billing
{
	/** The purchase state of an unpaid answer; 3 and above would be paid. */
	private static final int UNPAID = 0;

	public boolean isConnected()
	{
		return true;
	}

	/** Starts buying the product; the listener hears the store's answer on the event thread. */
	public void purchase(final String sku, final StoreListener listener)
	{
		PlatformHost.instance.schedule(() -> listener.onPurchase(sku, UNPAID, null, null, System.currentTimeMillis()), 1500, true);
	}
}
