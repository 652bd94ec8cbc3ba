/*
 * Handlers that arrive before set are queued under the object's lock and run once, on the thread
 * that calls set; later ones run at once on the caller's thread.
 */
package app.inject;

import java.util.ArrayList;
import java.util.List;

/** A component slot that is empty until {@link #set} fills it; then the waiting handlers run. */
public final class OptionalProvider<T> implements DeferredComponent<T>, ComponentProvider<T> {

    private final List<Handler<T>> waiting = new ArrayList<>();
    private volatile T component;

    @Override
    public T get() {
        return component;
    }

    @Override
    public void whenAvailable(Handler<T> handler) {
        synchronized (this) {
            if (component == null) {
                waiting.add(handler);
                return;
            }
        }
        handler.handle(this);
    }

    public void set(T component) {
        List<Handler<T>> handlers;
        synchronized (this) {
            this.component = component;
            // Copying and clearing the queue inside the lock, then running handlers outside it,
            // lets a handler call whenAvailable or set without deadlock.
            handlers = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Handler<T> handler : handlers) {
            handler.handle(this);
        }
    }
}
