// Stand-in for the player widget's render view (a renderer, which no registry serves): a TextureView that hands its surface to the player once it is ready.
package com.sohu.qianfan.qfplayer.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class TextureRenderView extends TextureView implements TextureView.SurfaceTextureListener {
    /** Receives the surface when it is ready and when it goes. */
    interface SurfaceCallback {
        void onSurface(Surface surface);
    }

    private Surface surface;
    private SurfaceCallback callback;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public View getView() {
        return this;
    }

    void setSurfaceCallback(SurfaceCallback callback) {
        this.callback = callback;
        if (callback != null && surface != null) {
            callback.onSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (callback != null) {
            callback.onSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (callback != null) {
            callback.onSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
