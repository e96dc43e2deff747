/*
 * Frame-animation step for MarqueeAnimImage. Each run shows the next icon from its frameProvider
 * and reposts itself, sharing imageIndex and elapsedTicks with the view.
 */
package com.sohu.qianfan.view;

import android.view.View;

class MarqueeFrameRunnable implements Runnable{



    final MarqueeAnimImage marqueeImage;
    MarqueeFrameRunnable(MarqueeAnimImage marqueeImage) {
        this.marqueeImage = marqueeImage;
    }

    @Override
    public void run() {
        // hide after 140 ticks, otherwise cycle frames 1 and 2 every 100 ms
        if (marqueeImage.elapsedTicks >= 140) {
            marqueeImage.elapsedTicks = 0;
            marqueeImage.setVisibility(View.GONE);
        } else {
            if (marqueeImage.imageIndex >= 3) {
                marqueeImage.imageIndex = 1;
            }
            marqueeImage.setImageDrawable(marqueeImage.frameProvider.getMarqueeIcon(marqueeImage.imageIndex));
            marqueeImage.imageIndex++;
            marqueeImage.elapsedTicks++;
            marqueeImage.postDelayed(this, 100L);
        }
    }
    
}
