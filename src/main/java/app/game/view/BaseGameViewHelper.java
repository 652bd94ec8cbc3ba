/*
 * Empty package-private abstract timer callback; subclasses supply onTimerFired.
 */
package app.game.view;

import app.platform.TimerCallback;

abstract class BaseGameViewHelper implements TimerCallback
{
	
}
