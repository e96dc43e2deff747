/*
 * Carries the settings for saving a Bitmap: output width and height, compression format and
 * quality, directory path, file name, and a Point3D kept in the listener field. Values are stored
 * as given with no checks, and the fields stay public and writable despite the getters.
 */
package image.config;

import android.graphics.Bitmap;

public class ImageSaveConfig {
    public int width;
    public int height;
    public Bitmap.CompressFormat format;
    public int quality;
    public String path;
    public String fileName;
    public Point3D listener;

    public ImageSaveConfig(int width, int height, Bitmap.CompressFormat format, int quality, String path, String fileName, Point3D listener) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.quality = quality;
        this.path = path;
        this.fileName = fileName;
        this.listener = listener;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public Point3D getListener() {
        return listener;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
