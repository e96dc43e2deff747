/*
 * Passes the player display's lifecycle events to the view. Only a surface's creation and the loss
 * of a surface or texture act on it; size changes and texture creation are ignored.
 */
package com.sohu.qianfan.show.views;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.sohu.player.IDisplayCallback;

/**
 * The surface takes its buffer size from the view's layout; losing it stops playback, which
 * resumePlayback starts again.
 */
class DisplayCallback implements IDisplayCallback {
    final SohuPlaySurfaceView view;

    DisplayCallback(SohuPlaySurfaceView view) {
        this.view = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holder.setSizeFromLayout();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestoryed(SurfaceHolder holder) {
        // Surface and texture losses are handled alike: both stop playback on the view.
        view.stopPlayback();
    }

    @Override
    public void textureCreated(SurfaceTexture surface) {
    }

    @Override
    public void textureChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void textureDestoryed(SurfaceTexture surface) {
        view.stopPlayback();
    }
}
