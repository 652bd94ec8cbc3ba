package app.inject;

/** Gives a component. */
public interface ComponentProvider<T> {

    T get();
}
