/*
 * Runnable that advances the owner's lrcView.tickProgress by one per run up to 100 and then asks
 * the view to update its progress display.
 */
package com.sohu.qianfan.music.widget;

import android.view.View;

class ProgressTicker implements Runnable {

    private final LRCTextView.LyricHost owner;

    ProgressTicker(LRCTextView.LyricHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.lrcView.tickProgress < 100.0f) {
            owner.lrcView.tickProgress++;
        } else {
            // At 100, this resets the count and progress, reports onFinish, hides the progress
            // view and cancels the owner. With a count of 0, progress stays at 100.
            if (owner.lrcView.activeCount.get() > 0) {
                owner.lrcView.activeCount.set(0);
                owner.lrcView.tickProgress = 0;
                owner.callback.onFinish();
                owner.lrcView.progressView.setVisibility(View.INVISIBLE);
                owner.cancel();
            }
        }
        owner.lrcView.updateProgress();
    }
}
