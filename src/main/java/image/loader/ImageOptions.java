/*
 * Fluent option setters: each returns T, so an implementation can bind T to its own type and chain
 * calls. AbstractImageLoader binds T to itself, and reset returns the options to their starting
 * values.
 */
package image.loader;

import android.graphics.drawable.Drawable;

import app.imageload.ImageLoadingListener;

/**
 * 图片参数配置
 *
 */

public interface ImageOptions<T> {
    T setLoadingDrawable(Drawable loadingDrawable);

    T setLoadingResource(int loadingResource);

    T setErrorDrawable(Drawable errorDrawable);

    T setErrorResource(int errorResource);

    T setEmptyResource(int empty_resource);

    T setCenterCrop(boolean centerCrop);

    T setCacheOnDisk(boolean cacheOnDisk);

    T setCacheInMemory(boolean cacheInMemory);

    T setRadius(int radius);

    T setFadeIn(boolean fadeIn);

    T setTransformation(ImageLoadingListener listener);

    T reset();
}
