/*
 * Contract for a view that shows a possibly large image taken from an ImageSource, Bitmap,
 * Drawable or drawable resource. It reports the image's pixel size and whether it has loaded, and
 * exposes a zoom scale and a LargeImage load listener.
 */
package com.shizhefei.view.largeimage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import app.image2.ImageSource;

public interface ImageDisplayable {
    int getImageWidth();

    int getImageHeight();

    void showImage(ImageSource imageSource, Drawable drawable);

    void setOnImageLoadListener(LargeImage.OnImageLoadListener onImageLoadListener);

    LargeImage.OnImageLoadListener getOnImageLoadListener();

    void setImageDrawable(Drawable drawable);

    void setScale(float v);

    float getScale();

    void setImage(ImageSource imageSource);

    void setImage(Bitmap bitmap);

    void setImage(Drawable drawable);

    void setImage(@DrawableRes int resId);

    boolean isLoaded();
}
