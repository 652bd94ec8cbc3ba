/*
 * Listeners are kept in a copy-on-write list, so broadcast walks a snapshot and a listener added
 * during a broadcast receives only later events.
 */
package events;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

import listeners.EventListener;
import listeners.ListenerSink;

/** Passes each analytics event to every listener added. */
public class ListenerBroadcaster implements ListenerSink {

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(EventListener listener) {
        // Duplicates are kept, so a listener added twice gets each event twice.
        listeners.add(listener);
    }

    public void broadcast(String name, Bundle params) {
        for (EventListener listener : listeners) {
            listener.onEvent(name, params);
        }
    }
}
