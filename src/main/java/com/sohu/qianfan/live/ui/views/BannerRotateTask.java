package com.sohu.qianfan.live.ui.views;

import android.net.Uri;

import com.sohu.qianfan.bean.ActInfoBean;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

class BannerRotateTask implements Runnable {
    final LiveActInfoImageView view;

    BannerRotateTask(LiveActInfoImageView view){
        this.view = view;
    }

    @Override
    public void run() {
        // Wraps around: with 3 items, index 2 goes to 0.
        view.currentIndex = view.currentIndex < view.actInfos.size() - 1? view.currentIndex + 1 : 0;
        ActInfoBean actInfo = view.actInfos.get(view.currentIndex);
        final DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(actInfo.picUrl)).setAutoPlayAnimations(true).build();
        view.setController(controller);
        if (view.actInfos.size() > 1) {
            // Removing first keeps one pending rotation every 5000 ms; a single banner is not
            // rescheduled.
            view.removeCallbacks(view.rotateTask);
            view.postDelayed(view.rotateTask, 5000);
        }
    }
}
