package image;

import android.widget.ImageView;

import app.image.ConfigHolder;
import app.image.ImageOptions;

/**
 * The short form of the app's image loading: getInstance().display(url, view) loads a picture
 * into a view through the configured loader (ConfigHolder); placeholder/error first give a
 * request its own placeholder and failure pictures, for that one request only.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Shown while the picture loads. */
    public Request placeholder(int resId) {
        return new Request().placeholder(resId);
    }

    /** Shown when the picture can't be loaded. */
    public Request error(int resId) {
        return new Request().error(resId);
    }

    public Request errorImage(int resId) {
        return error(resId);
    }

    public Request setErrorImage(int resId) {
        return error(resId);
    }

    /** Shown both while loading and on failure. */
    public Request defaultImage(int resId) {
        return new Request().placeholder(resId).error(resId);
    }

    public void display(String url, ImageView imageView) {
        new Request().display(url, imageView);
    }

    public void load(String url, ImageView imageView) {
        display(url, imageView);
    }

    public void displayImage(String url, ImageView imageView) {
        display(url, imageView);
    }

    public static class Request {
        private final ImageOptions options = new ImageOptions.OptionsBuilder().build();

        public Request placeholder(int resId) {
            options.setLoadingResource(resId);
            return this;
        }

        public Request error(int resId) {
            options.setErrorResource(resId);
            return this;
        }

        public Request errorImage(int resId) {
            return error(resId);
        }

        public Request setErrorImage(int resId) {
            return error(resId);
        }

        public Request defaultImage(int resId) {
            return placeholder(resId).error(resId);
        }

        public void display(String url, ImageView imageView) {
            ConfigHolder.getConfig().display(url, imageView, options);
        }

        public void load(String url, ImageView imageView) {
            display(url, imageView);
        }

        public void displayImage(String url, ImageView imageView) {
            display(url, imageView);
        }
    }
}
