package ads;

/**
 * Layout, height and visibility calls shared by ad views and hosts.
 */
public interface AdContainer {
    void measure(int i, int ii);
    void layout(int i, int ii);
    int getHeight();
    boolean isVisible();
    void setVisible(boolean b);

}
