/*
 * Callback that reports an ad load's success or failure for an AdViewHost.
 */
package ads;

public abstract class AdCallback {

    public abstract void onAdLoaded( AdViewHost adViewHost, String s );
    public abstract boolean onAdFailed( AdViewHost adViewHost, String s );

}
