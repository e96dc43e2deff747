/*
 * Reacts to player events for PhoneLiveShowPlayerLayout by reading and writing its player,
 * playerLayoutManager, textureView and bufferingCount fields directly. When preparation finishes,
 * it starts playback, notifies the manager, fades in a hidden texture view and adjusts the ratio.
 * Errors and completion both report a playback error and then reconnect. Each buffering start is
 * counted and also triggers a reconnect.
 */
package com.sohu.qianfan.live.ui.player.phone;

import android.animation.ObjectAnimator;

import com.sohu.qianfan.bean.SohuMediaPlayerHandler;
import com.sohu.qianfan.utils.AppLogger;

class PlayerEventListener extends SohuMediaPlayerHandler {
    final PhoneLiveShowPlayerLayout layout;

    PlayerEventListener(PhoneLiveShowPlayerLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onPrepared() {
        layout.player.play();
        if (layout.playerLayoutManager != null) {
            layout.playerLayoutManager.onStart();
        }

        // The fade runs only when the texture is ready and fully transparent, so a view that is
        // already visible is not faded again; it goes from alpha 0 to 1 over 1500 ms.
        if (layout.textureView != null && layout.textureView.isAvailable() && layout.textureView
                .getAlpha() == 0.0f) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(layout.textureView, "alpha", 0f, 1.0f);
            animator.setDuration(1500);
            animator.start();
        }

        layout.adjustRatio();
    }

    @Override
    public void onErrorReport(int err, int type) {
        AppLogger.e("xxx", "onErrorReport() -- reconnectPlayer");
        layout.notifyPlaybackError();
        layout.reconnectPlayer();
    }

    @Override
    public void onComplete() {
        AppLogger.e("xxx", "onComplete() -- reconnectPlayer");
        layout.notifyPlaybackError();
        layout.reconnectPlayer();
    }

    @Override
    public void onBufferingStart() {
        // PlayerMessageHandler reads this counter in its message 3 report and then resets it to
        // zero.
        layout.bufferingCount++;
        AppLogger.e("xxx", "onBufferingStart()");
        layout.reconnectPlayer();

    }
}
