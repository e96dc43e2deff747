package com.sohu.qianfan.utils;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Listens to ImageLoaderHelper.displayImage2: the view shows the image or the options' fail
 * drawable by itself, and a failure is written to the log.
 */
class ImageDisplayListener extends SimpleImageLoadingListener {
    final ImageLoaderHelper owner;

    ImageDisplayListener(ImageLoaderHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        AppLogger.w("ImageLoaderHelper", "display failed: " + imageUri + " " + (failReason != null ? failReason.getType() : null));
    }
}
