/*
 * Mutable width and height pair used by ScaleMatrixCalculator for view and image dimensions;
 * nothing checks the values, so zero or negative sizes reach its ratios unchanged.
 */
package measure;

public class Size {
    
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
