package app.inject;

/** A component that may arrive later. */
public interface DeferredComponent<T> {

    /** Calls the handler once the component is there: at once if it already is. */
    void whenAvailable(Handler<T> handler);

    interface Handler<T> {
        void handle(ComponentProvider<T> provider);
    }
}
