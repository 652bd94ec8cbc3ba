package app.platform;

import java.util.ArrayList;

/** Receives purchase updates and synced pages from the platform's store. */
public interface StoreListener
{
	public void onPurchase(String sku, int state, String token, String orderId, long time);

	public void onSync(ArrayList pages, String packId);
}
