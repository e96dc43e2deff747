package com.sohu.qianfan.show.views;

import android.os.Handler;
import android.os.Message;

/**
 * RECONNECT_MSG: the ten seconds of a scheduled reconnect have passed, so the player reconnects.
 * RECONNECT_DELAY_MSG: one play-count interval (PLAY_COUNT_INTERVAL seconds) has passed; the
 * count is reported and the next interval starts. reportPlayCount stops the ticks once the player
 * is released.
 */
class ReconnectHandler extends Handler {
    final SohuPlaySurfaceView view;

    ReconnectHandler(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case SohuPlaySurfaceView.RECONNECT_MSG:
                view.reconnectPending = false;
                view.reconnectPlayer();
                break;
            case SohuPlaySurfaceView.RECONNECT_DELAY_MSG:
                view.playCount += SohuPlaySurfaceView.PLAY_COUNT_INTERVAL;
                view.reportPlayCount();
                if (view.mediaPlayer != null) {
                    sendEmptyMessageDelayed(SohuPlaySurfaceView.RECONNECT_DELAY_MSG,
                            SohuPlaySurfaceView.PLAY_COUNT_INTERVAL * 1000L);
                }
                break;
            default:
                break;
        }
    }
}
