/*
 * When a hit view's hide animation ends, asks the owning GiftHitManager to show the next queued
 * hit in that same view.
 */
package app.live.controller;

import com.sohu.qianfan.live.ui.views.GiftsHitShowView;

class HideCallback implements GiftsHitShowView.AnimationEndListener {
    final GiftHitManager.ViewHideTask task;

    HideCallback(GiftHitManager.ViewHideTask task) {

        this.task = task;
    }

    @Override
    public void onAnimationEnd() {
        task.manager.showNextHit(task.view);
    }
}
