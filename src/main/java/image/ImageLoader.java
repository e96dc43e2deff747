package image;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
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

    /** A request of a kind: {@link #TYPE_CIRCLE} shows the picture in a circle (avatars). */
    public Request setType(int type) {
        return new Request().setType(type);
    }

    public Request withType(int type) {
        return setType(type);
    }

    public Request setLoadType(int type) {
        return setType(type);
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

    /** Plain picture. */
    public static final int TYPE_NORMAL = 0;
    /** Picture clipped to a circle (avatars). */
    public static final int TYPE_CIRCLE = 1;

    public static class Request {
        private final ImageOptions options = new ImageOptions.OptionsBuilder().build();
        private int type = TYPE_NORMAL;

        public Request setType(int type) {
            this.type = type;
            return this;
        }

        public Request withType(int type) {
            return setType(type);
        }

        public Request setLoadType(int type) {
            return setType(type);
        }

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
            if (type == TYPE_CIRCLE && imageView != null) {
                imageView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    }
                });
                imageView.setClipToOutline(true);
            }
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
