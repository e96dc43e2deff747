package com.sohu.qianfan.show.views;

import android.os.Handler;
import android.os.Message;

/**
 * 200 (the layout was just shown with the head item's text): clears the running flag and queues
 * 100, so the item is taken off the queue and slides. 100: shows the next item.
 */
class BroadcastHandler extends Handler {

    final BroadcastShowLayout layout;

    BroadcastHandler(BroadcastShowLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 200:
                layout.running = false;
                layout.handler.sendEmptyMessage(100);
                break;
            case 100:
                layout.showNext();
                break;
            default:
                break;
        }
    }
}
