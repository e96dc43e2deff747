package com.sohu.qianfan.utils;

import android.graphics.drawable.Animatable;

class AnimationStartListener extends dv.f_2<em.g_2> {
    final ImageQueueManager owner;

    AnimationStartListener(ImageQueueManager owner) {
        this.owner = owner;
    }


    @Override
    public void a(String id, em.g_2 imageInfo, Animatable anim) {
        // Stored so ClearAnimationTask can stop it later. A null anim leaves any earlier stored
        // animation in place.
        if (anim != null) {
            owner.animation = anim;
            owner.animation.start();
        }
    }
}
