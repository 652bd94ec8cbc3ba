/*
 * Sizing, layout and visibility operations that AdView and AdViewHost both extend.
 */
package ads;

public interface AdContainer {
    void measure(int width, int height);
    void layout(int width, int height);
    int getHeight();
    boolean isVisible();
    void setVisible(boolean b);

}
