package app.platform;

/** Receives the platform's app events, registered through PlatformHost.getEvents(). */
public interface AppListener
{
	public void onEvent(String category, String action, String label, long value, int testDevice, String commandId);
}
