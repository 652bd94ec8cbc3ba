package app.platform;

import javax.swing.Timer;

/** A scheduled timer; cancel stops it before (or between) firings. */
public class TimerHandle
{
	private final Timer timer;

	TimerHandle(Timer timer)
	{
		this.timer = timer;
	}

	public void cancel()
	{
		timer.stop();
	}
}
