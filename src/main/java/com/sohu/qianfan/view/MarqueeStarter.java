/*
 * Runnable that starts MarqueeAnimImage's frame animation by calling beginFrames when run.
 */
package com.sohu.qianfan.view;

class MarqueeStarter implements Runnable{


    final MarqueeAnimImage marqueeImage;

    MarqueeStarter(MarqueeAnimImage marqueeImage) {
        this.marqueeImage = marqueeImage;
    }

    @Override
    public void run() {
        marqueeImage.beginFrames();
    }

    
}
