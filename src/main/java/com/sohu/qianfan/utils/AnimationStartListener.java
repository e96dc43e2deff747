/*
 * Fresco controller listener that, once the final image is set and it is animated, stores its
 * Animatable on the shared ImageQueueManager and starts playback, so ClearAnimationTask can stop
 * it later.
 */
package com.sohu.qianfan.utils;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

class AnimationStartListener extends BaseControllerListener<ImageInfo> {
    final ImageQueueManager owner;

    AnimationStartListener(ImageQueueManager owner) {
        this.owner = owner;
    }


    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
        if (anim != null) {
            owner.animation = anim;
            owner.animation.start();
        }
    }
}
