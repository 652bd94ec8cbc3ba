package adevents;

/** Receives the events of an {@link ads.AdView}; the view's platform code defines them. */
public interface AdEventListener {
}
