package listeners;

import android.os.Bundle;

/** Receives the analytics events (breadcrumbs) that reach the crash reporter. */
public interface EventListener {

    void onEvent(String name, Bundle params);
}
