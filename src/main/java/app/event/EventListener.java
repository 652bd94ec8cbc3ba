package app.event;

import messaging.Message;

/**
 * Told of every server message, and of the connection coming back (onResume) or going (onPause).
 */
public interface EventListener {
	void onEvent(Message message);

	void onResume();

	void onPause();
}
