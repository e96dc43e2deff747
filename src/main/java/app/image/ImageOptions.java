/*
 * Holds image-loading settings, first filled from an OptionsBuilder and then adjusted through
 * fluent setters that each return this. Most setters write their field only when the value differs
 * and then set changed, so a consumer can tell the settings were altered; the constructor sets
 * changed too. reset writes the builder's default values back. Several setters write a field other
 * than their name suggests, as noted at each.
 */
package app.image;

import android.graphics.drawable.Drawable;

import app.imageload.ImageLoadingListener;

/**
 * Implements the generic options interface with itself as the type argument, so every setter
 * returns ImageOptions for chaining.
 */
public class ImageOptions implements image.loader.ImageOptions<ImageOptions> {
    public int placeholderResId;
    public Drawable placeholder;
    public int errorResId;
    public Drawable errorDrawable;
    /**
     * Both cache flags default to true in the builder and after reset.
     */
    public boolean useMemoryCache;
    public boolean useDiskCache;
    public boolean animate;
    public boolean preload;
    public ImageLoadingListener transformation;
    public int width;
    public int height;
    /**
     * Set true by the constructor and by any setter that alters a value; no method of this class
     * sets it back to false, and reset leaves it untouched.
     */
    public boolean changed = false;

    /**
     * Copies the builder's values through its static readers, so later changes to the builder's
     * fields do not reach this instance.
     */
    public ImageOptions(OptionsBuilder builder) {
        this.placeholderResId = OptionsBuilder.readPlaceholderResId(builder);
        this.placeholder = OptionsBuilder.readPlaceholder(builder);
        this.errorResId = OptionsBuilder.readErrorResId(builder);
        this.errorDrawable = OptionsBuilder.readErrorDrawable(builder);
        this.useMemoryCache = OptionsBuilder.readUseMemoryCache(builder);
        this.useDiskCache = OptionsBuilder.readUseDiskCache(builder);
        this.animate = OptionsBuilder.readAnimate(builder);
        this.transformation = OptionsBuilder.readTransformation(builder);
        this.width = OptionsBuilder.readWidth(builder);
        this.height = OptionsBuilder.readHeight(builder);
        this.changed = true;
    }

    public int getHeight() {
        return height;
    }

    public ImageLoadingListener getTransformation() {
        return transformation;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public int getWidth() {
        return width;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isUseMemoryCache() {
        return useMemoryCache;
    }

    public boolean isUseDiskCache() {
        return useDiskCache;
    }

    public boolean isAnimate() {
        return animate;
    }

    @Override
    public ImageOptions setCacheOnDisk(boolean isCache) {
        // Writing only on a real difference keeps changed from being set by a call that repeats
        // the current value.
        if (isCache != useDiskCache) {
            useDiskCache = isCache;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setCacheInMemory(boolean isCache) {
        if (isCache != useMemoryCache) {
            useMemoryCache = isCache;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setTransformation(ImageLoadingListener transformation) {
        // equals is called on the argument, so passing null throws NullPointerException; a
        // non-null listener not equal to the stored one replaces it.
        if (!transformation.equals(this.transformation)) {
            this.transformation = transformation;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setEmptyResource(int resId) {

        // Writes placeholderResId, the same field setLoadingResource writes, so whichever runs
        // last wins.
        if (resId != placeholderResId) {
            placeholderResId = resId;
            changed = true;
        }
        return this;
    }


    @Override
    public ImageOptions setLoadingDrawable(Drawable drawable) {
        // As in setTransformation, a null drawable throws NullPointerException because equals is
        // called on it.
        if (!drawable.equals(this.placeholder)) {
            placeholder = drawable;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setRadius(int radius) {
        // Stores radius in errorResId, shared with setErrorResource; e.g. setRadius(8) then
        // setErrorResource(8) leaves 8 there, and the second call changes nothing.
        if (radius != errorResId) {
            errorResId = radius;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setErrorDrawable(Drawable drawable) {
        // Same equality rule and null behaviour as setLoadingDrawable, applied to errorDrawable.
        if (!drawable.equals(this.errorDrawable)) {
            errorDrawable = drawable;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setFadeIn(boolean isFadeIn) {
        if (isFadeIn != animate) {
            animate = isFadeIn;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setErrorResource(int resId) {
        if (resId != errorResId) {
            errorResId = resId;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions reset() {
        // Restores the same values OptionsBuilder starts with, including -1 for width and height,
        // without setting changed.
        this.placeholderResId = 0;
        this.placeholder = null;
        this.errorResId = 0;
        this.errorDrawable = null;
        this.useMemoryCache = true;
        this.useDiskCache = true;
        this.animate = false;
        this.transformation = null;
        this.width = -1;
        this.height = -1;
        this.preload = false;
        return this;
    }

    @Override
    public ImageOptions setLoadingResource(int id) {

        if (id != placeholderResId) {
            placeholderResId = id;
            changed = true;
        }
        return this;
    }

    @Override
    public ImageOptions setCenterCrop(boolean isCenterCrop) {
        // Writes preload, not a crop setting, on every call and without setting changed.
        preload = isCenterCrop;
        return this;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholder;
    }

    /**
     * Collects settings in public fields that start at the same defaults reset uses; each setter
     * returns this for chaining.
     */
    public static class OptionsBuilder {

        public int placeholderResId = 0;
        public Drawable placeholder = null;
        public int errorResId = 0;
        public Drawable errorDrawable = null;
        public boolean useMemoryCache = true;
        public boolean useDiskCache = true;
        public boolean animate = false;
        public boolean preload = false;
        public ImageLoadingListener transformation = null;
        /**
         * -1 is the default for both size fields; the builder applies no range check, so any int
         * passes through.
         */
        public int width = -1;
        public int height = -1;

        /**
         * Static readers the ImageOptions constructor uses to pull each value from a builder.
         */
        public static int readPlaceholderResId(OptionsBuilder builder) {
            return builder.placeholderResId;
        }

        public static Drawable readPlaceholder(OptionsBuilder builder) {
            return builder.placeholder;
        }

        public static int readErrorResId(OptionsBuilder builder) {
            return builder.errorResId;
        }

        public static Drawable readErrorDrawable(OptionsBuilder builder) {
            return builder.errorDrawable;
        }

        public static boolean readUseMemoryCache(OptionsBuilder builder) {
            return builder.useMemoryCache;
        }

        public static boolean readUseDiskCache(OptionsBuilder builder) {
            return builder.useDiskCache;
        }

        public static boolean readAnimate(OptionsBuilder builder) {
            return builder.animate;
        }

        public static ImageLoadingListener readTransformation(OptionsBuilder builder) {
            return builder.transformation;
        }

        public static int readWidth(OptionsBuilder builder) {
            return builder.width;
        }

        public static int readHeight(OptionsBuilder builder) {
            return builder.height;
        }

        public OptionsBuilder setHeight(int h) {
            height = h;
            return this;
        }

        public OptionsBuilder setPreload(boolean isPreload) {
            preload = isPreload;
            return this;
        }

        /**
         * Each call makes a new ImageOptions, so one builder can produce several separate
         * instances with equal starting values.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }

        public OptionsBuilder setUseMemoryCache(boolean isCache) {
            useMemoryCache = isCache;
            return this;
        }

        public OptionsBuilder setUseDiskCache(boolean isCache) {
            useDiskCache = isCache;
            return this;
        }

        public OptionsBuilder setPlaceholderResId(int resId) {
            placeholderResId = resId;
            return this;
        }

        public OptionsBuilder setPlaceholder(Drawable drawable) {
            placeholder = drawable;
            return this;
        }

        public OptionsBuilder setErrorResId(int resId) {
            errorResId = resId;
            return this;
        }

        public OptionsBuilder setErrorDrawable(Drawable drawable) {
            errorDrawable = drawable;
            return this;
        }

        public OptionsBuilder setAnimate(boolean isAnimate) {
            animate = isAnimate;
            return this;
        }

        public OptionsBuilder setWidth(int w) {
            width = w;
            return this;
        }

        public OptionsBuilder setTransformation(ImageLoadingListener transformation) {
            this.transformation = transformation;
            return this;
        }
    }
}
