/*
 * Runnable that ends the animation now shown: it stops and drops the Animatable shared through
 * ImageQueueManager, gives the drawee a new controller and redraws it, then sets the manager to
 * REST and lets it take the next queued item.
 */
package com.sohu.qianfan.utils;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.drawee.view.SimpleDraweeView;

class ClearAnimationTask implements Runnable {
    final ImageQueueManager owner;
    final SimpleDraweeView view;

    ClearAnimationTask(ImageQueueManager owner, SimpleDraweeView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        if (owner.animation != null) {
            owner.animation.stop();
            owner.animation = null;
        }
        // 用空地址的控制器清空当前显示的动画
        view.setController(Fresco.newDraweeControllerBuilder().setUri("").build());
        view.requestLayout();
        view.invalidate();
        owner.state = ImageQueueManager.State.REST;
        owner.processQueue();
    }
}
