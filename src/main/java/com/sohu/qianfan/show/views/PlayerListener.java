package com.sohu.qianfan.show.views;

import android.view.View;

import com.sohu.qianfan.bean.SohuMediaPlayerHandler;

import app.log.qf.Logger;

/**
 * Player events. Once prepared the stream plays, the cover hides, the reconnect count starts over
 * and the play-count ticks begin. An error or the end of the stream reconnects at once; a stall
 * (buffering start) is counted for the stats and reconnects only if it lasts ten seconds.
 */
class PlayerListener extends SohuMediaPlayerHandler {
    final SohuPlaySurfaceView view;

    PlayerListener(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void onPrepared() {
        if (view.mediaPlayer == null) {
            return;
        }
        view.mediaPlayer.play();
        view.isStopped = false;
        view.reconnectCount = 0;
        cancelPendingReconnect();
        if (view.activity != null) {
            view.activity.setPrepareCoverVisibility(View.GONE);
        }
        if (!view.handler.hasMessages(SohuPlaySurfaceView.RECONNECT_DELAY_MSG)) {
            view.handler.sendEmptyMessageDelayed(SohuPlaySurfaceView.RECONNECT_DELAY_MSG,
                    SohuPlaySurfaceView.PLAY_COUNT_INTERVAL * 1000L);
        }
    }

    @Override
    public void onBufferingStart() {
        view.bufferCount++;
        Logger.e("xxx", "onBufferingStart()");
        if (!view.reconnectPending && !view.isStopped) {
            view.scheduleReconnectTimeout();
        }
    }

    @Override
    public void onBufferingUpdate(int percent, int extra) {
        // Buffering done: the stall is over, so the scheduled reconnect is dropped.
        if (percent >= 100) {
            cancelPendingReconnect();
        }
    }

    @Override
    public void onErrorReport(int errorCode, int extra) {
        Logger.e("xxx", "onErrorReport(" + errorCode + ", " + extra + ") -- reconnectPlayer");
        cancelPendingReconnect();
        view.reconnectPlayer();
    }

    @Override
    public void onComplete() {
        Logger.e("xxx", "onComplete() -- reconnectPlayer");
        cancelPendingReconnect();
        view.reconnectPlayer();
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (width > 0 && height > 0 && view.activity != null) {
            view.adjustSurfaceSize(width, height, view.activity.screenWidth, view.activity.playerHeight);
        }
    }

    private void cancelPendingReconnect() {
        view.handler.removeMessages(SohuPlaySurfaceView.RECONNECT_MSG);
        view.reconnectPending = false;
    }
}
