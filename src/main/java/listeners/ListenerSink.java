package listeners;

/** Takes event listeners. */
public interface ListenerSink {

    void addListener(EventListener listener);
}
