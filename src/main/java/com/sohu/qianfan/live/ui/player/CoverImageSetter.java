/*
 * Runnable that, when run, gives the layout's cover view the live cover drawable as its
 * background, and does nothing while that view is null.
 */
package com.sohu.qianfan.live.ui.player;

import com.sohu.qianfan.R;

class CoverImageSetter implements Runnable {
    final KSYPublishLayout layout;

    CoverImageSetter(KSYPublishLayout layout) {
        this.layout = layout;
    }
    @Override
    public void run() {
        if (layout.coverView != null)
            layout.coverView.setBackgroundResource(R.drawable.ic_live_cover);
    }
}
