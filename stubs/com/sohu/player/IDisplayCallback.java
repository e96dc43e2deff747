// Stand-in for the player SDK's display callback (no registry serves the SDK): the life of the surface or texture the player draws on.
package com.sohu.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface IDisplayCallback {
    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestoryed(SurfaceHolder holder);

    void textureCreated(SurfaceTexture surface);

    void textureChanged(SurfaceTexture surface, int width, int height);

    void textureDestoryed(SurfaceTexture surface);
}
