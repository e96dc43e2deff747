/*
 * Display callback for the computer live show player layout. When a surface is created, its size
 * is taken from its layout. When either the surface or the texture is destroyed, the layout's
 * prepare() is called. Size changes and texture creation are ignored.
 */
package com.sohu.qianfan.live.ui.player.pc;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.sohu.player.IDisplayCallback;

class PlayerDisplayCallback implements IDisplayCallback {
    final ComputerLiveShowPlayerLayout layout;

    PlayerDisplayCallback(ComputerLiveShowPlayerLayout layout) {
        this.layout = layout;
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Lets the surface follow the view's layout size instead of a fixed buffer size.
        holder.setSizeFromLayout();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestoryed(SurfaceHolder holder) {
        layout.prepare();
    }

    @Override
    public void textureCreated(SurfaceTexture surface) {

    }

    @Override
    public void textureChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void textureDestoryed(SurfaceTexture surface) {
        layout.prepare();
    }

}
