package graphics;

import app.graphics.TouchEvent;

/** An area that handles the touches falling inside it. */
public interface Region
{
	public void onTouch(TouchEvent event);
}
