package com.sohu.qianfan.live.ui.views;

import android.os.Handler;
import android.os.Message;

class BroadcastHandler extends Handler {

    final LiveShowBroadcastLayout layout;
    BroadcastHandler(LiveShowBroadcastLayout layout){
        this.layout = layout;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Clears the animating flag, then queues message 100, so showNext runs later with the
            // flag already cleared.
            case 200:
                layout.playing = false;
                layout.handler.sendEmptyMessage(100);
                break;
            case 100:
                layout.showNextBroadcast();
                break;
            default:
                break;
        }
    }
}
