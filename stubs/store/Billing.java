package store;

/**
 * Stands in for the app store's billing connection. It is always connected, but it sells
 * nothing: no purchase ever reaches the program, so the user stays unpaid.
 */
public class Billing
{
	public boolean isConnected()
	{
		return true;
	}
}
