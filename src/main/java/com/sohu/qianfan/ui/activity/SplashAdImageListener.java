/*
 * Fresco listener for the splash ad image that decides when StartActivity leaves. Once the image
 * is shown it reveals the ad area and schedules navigation after banner.countdown seconds; if
 * loading fails, it schedules navigation with no delay.
 */
package com.sohu.qianfan.ui.activity;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.sohu.qianfan.R;

class SplashAdImageListener extends BaseControllerListener<ImageInfo> {

    SplashAdImageListener(final StartActivity activity) {
        this.activity = activity;
    }

    final StartActivity activity;

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        activity.findViewById(R.id.ad_root).setVisibility(View.VISIBLE);
        // 开始计时.
        activity.scheduleNavigation(null, (long) activity.banner.countdown * 1000L);
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        activity.scheduleNavigation(null, 0L);
    }
}
