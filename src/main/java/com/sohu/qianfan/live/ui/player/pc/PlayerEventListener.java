/*
 * Player event callbacks that drive the computer live show layout. Once the player is prepared,
 * playback starts, the controller is told, and the texture view is faded in and resized to the
 * video. Errors and completion are both handled by signalling an interrupted playback and then
 * buffering. Each buffering start adds one to the layout's bufferingCount, which the message
 * handler later reports and resets.
 */
package com.sohu.qianfan.live.ui.player.pc;

import android.animation.ObjectAnimator;

import com.sohu.qianfan.bean.SohuMediaPlayerHandler;
import com.sohu.qianfan.utils.AppLogger;

class PlayerEventListener extends SohuMediaPlayerHandler {
    final ComputerLiveShowPlayerLayout layout;

    PlayerEventListener(ComputerLiveShowPlayerLayout layout) {
        this.layout = layout;
    }
    @Override
    public void onPrepared() {
        layout.mediaPlayer.play();
        if (layout.controller != null)
            layout.controller.onStart();
        if (layout.textureView != null) {
            // The fade runs only when the texture is ready and fully transparent, so a view
            // already shown is not faded again; alpha goes from 0 to 1 over 1500 ms.
            if (layout.textureView.isAvailable() && layout.textureView.getAlpha()==0) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(layout.textureView,"alpha",0,1);
                anim.setDuration(1500);
                anim.start();
            }
            // Passes the video's own width and height together with the texture view's current
            // layout width and height.
            layout.adjustVideoSize(layout.mediaPlayer.getVideoWidth(), layout.mediaPlayer.getVideoHeight(),
                    layout.textureView.getLayoutParams().width, layout.textureView.getLayoutParams().height);
        }
    }

    @Override

    public void onErrorReport(int iErrType, int iDetailErrType) {
        AppLogger.e("xxx", "onErrorReport() -- reconnectPlayer");
        // Errors are treated like completion: interruption is signalled first, then buffering.
        layout.notifyPlaybackInterrupted();
        layout.notifyBuffering();
    }

    @Override
    public void onComplete() {
        AppLogger.e("xxx", "onComplete() -- reconnectPlayer");
        layout.notifyPlaybackInterrupted();
        layout.notifyBuffering();
    }

    @Override
    public void onBufferingStart() {
        // The count keeps growing across buffering events until a type-3 message reports it and
        // sets it back to zero.
        layout.bufferingCount++;
        AppLogger.e("xxx", "onBufferingStart()");
        layout.notifyBuffering();
    }
}
