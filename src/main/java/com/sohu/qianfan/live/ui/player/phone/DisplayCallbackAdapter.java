/*
 * Forwards the player's display-surface lifecycle callbacks to the owning layout. Losing either a
 * SurfaceHolder surface or a SurfaceTexture calls the layout's prepare(), and a newly created
 * SurfaceHolder surface is sized from its view's layout. The remaining callbacks do nothing.
 */
package com.sohu.qianfan.live.ui.player.phone;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.sohu.player.IDisplayCallback;

class DisplayCallbackAdapter implements IDisplayCallback {
    final PhoneLiveShowPlayerLayout layout;

    DisplayCallbackAdapter(PhoneLiveShowPlayerLayout layout) {
        this.layout = layout;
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

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Sizing from the layout lets the view's own measured size decide the surface size instead
        // of a fixed buffer size.
        holder.setSizeFromLayout();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

}
