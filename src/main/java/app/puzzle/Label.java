/*
 * Text label with a public weight that starts at 0.
 */
package app.puzzle;

public class Label {

    public int weight;

    public String text;

    public Label(String text) {
        this.text = text;
    }
}
