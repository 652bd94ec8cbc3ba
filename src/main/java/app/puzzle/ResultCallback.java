/*
 * Callback that receives either a text result or an integer code.
 */
package app.puzzle;

public interface ResultCallback {
    public void onText(String s);
    public void onCode(int i);
}
