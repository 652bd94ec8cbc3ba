/*
 * Ad view contract: loading, showing, an event listener and resume, pause and destroy hooks on top
 * of AdContainer.
 */
package ads;

import adevents.AdEventListener;

public interface AdView extends AdContainer {
    void loadAd();
    void show();
    void setAdListener(AdEventListener listener);
    void onResume();
    void onPause();
    void onDestroy();
}
