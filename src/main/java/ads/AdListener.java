/*
 * Listener told of ad events, with type and support flag, and of visibility changes.
 */
package ads;

public interface AdListener {

    void onAdEvent(String adType, boolean adSupported);

    void setAdVisibility(boolean enabled);
}
