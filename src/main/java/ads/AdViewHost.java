/*
 * Ad host set up with a unit id, a size and an AdCallback for load results.
 */
package ads;

public interface AdViewHost  extends AdContainer{

    void setAdUnitId(String adKey);
    void setAdSize(String adWidth);
    void setAdCallback(AdCallback callback);

}
