package app.platform;

/** Called on the event thread when a timer from PlatformHost.schedule fires. */
public interface TimerCallback
{
	public void onTimerFired();
}
