/*
 * Mutable pair of a text and an integer index, with getters and setters.
 */
package app.label;

public class Label {

    public String text;
    public int index;

    public Label(String text, int index) {
        this.text = text;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
