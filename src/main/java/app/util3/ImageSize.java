/*
 * Mutable width and height pair, both zero until assigned.
 */
package app.util3;

public class ImageSize {

    public int width;
    public int height;

    public ImageSize() {

    }
}
