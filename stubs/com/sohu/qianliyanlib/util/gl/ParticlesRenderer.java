package com.sohu.qianliyanlib.util.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the short-video library's particle renderer, which draws falling particles over
 * the video preview; not rebuilt: it draws nothing, so the preview shows the video alone.
 */
public class ParticlesRenderer implements GLSurfaceView.Renderer {

    public ParticlesRenderer(Context context) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
