package app.scene;

/** A scene that a ValueFilter transforms. */
public class Scene {
}
