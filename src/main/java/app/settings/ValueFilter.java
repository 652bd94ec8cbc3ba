/*
 * Interface for scene transformations that report whether they are enabled.
 */
package app.settings;

import app.scene.Scene;

public interface ValueFilter {

    boolean isEnabled();

    Scene transform(Scene scene);

}
