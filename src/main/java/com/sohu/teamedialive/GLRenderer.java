/*
 * Renders camera preview frames in a GLSurfaceView. On surface creation it builds a new Preview,
 * wraps the Preview's external texture in a SurfaceTexture and hands that to the RenderListener so
 * a producer can feed frames into it. Each frame it latches the newest image with updateTexImage
 * and lets Preview draw. On size changes it fits a centered viewport with the preview's aspect
 * ratio and tells Preview the output size. setPreviewSize should come before the surface changes
 * so the ratio is defined, and methods that reach Preview directly need the surface to have been
 * created.
 */
package com.sohu.teamedialive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements the OpenGL rendering logic, which is called by a {@link GLSurfaceView}
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    private static final boolean DEBUG_LOG = false;
    private static final String TAG = "TeaMediaGLRenderer";
    protected boolean mDebugFace = false;
    protected int mScreenOrientation;
    protected boolean mIsFrontCamera = true;
    protected Handler mHandler;
    private RenderListener mListener;
    private SurfaceTexture mSurfaceTexture;
    private Preview mPreview;
    private Context mContext;
    private int mPreviewWidth;
    private int mPreviewHeight;

    public GLRenderer(Context context) {
        mContext = context;
    }

    public SurfaceTexture getTexture() {
        return mSurfaceTexture;
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDrawFrame(GL10 gl10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Must run on the GL thread, where the SurfaceTexture's context is current; it makes the
        // latest queued frame the texture's content.
        mSurfaceTexture.updateTexImage();
        mPreview.onDraw();
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        Log.e(TAG, "onSurfaceChanged");
        adjustViewPort(width, height);
    }

    private void adjustViewPort(int width, int height) {
        // Example: a 480x640 preview gives ratio 0.75, so a 1080x1920 portrait surface gets a
        // 1080x810 viewport starting at y = (1920-810)/2 = 555. A zero preview height makes the
        // ratio infinite or NaN.
        float ratio = mPreviewWidth / (float)mPreviewHeight;
        float tmpW;
        float tmpH;
        if(width < height) {
            tmpW = width;
            tmpH = ratio * width;
            GLES20.glViewport(0, (int) ((height - tmpH) / 2), (int) tmpW, (int) tmpH);
        }  else {
            // Landscape or square surface: full height, width taken from the ratio, centered
            // horizontally.
            tmpW = ratio * height;
            tmpH = height;
            GLES20.glViewport((int) ((width - tmpW) / 2), 0, (int) tmpW, (int) tmpH);
        }
        mPreview.setOutputSize((int)tmpW, (int)tmpH);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        Log.e(TAG, "onSurfaceCreated");
        GLES20.glClearColor(0, 0, 0, 1);
        // The GL context may have been recreated, so the old Preview's GL objects are deleted and
        // a new Preview builds its program and textures in the current context.
        if (mPreview != null) {
            mPreview.onDestroy();
        }
        SurfaceTexture oldTexture = mSurfaceTexture;
        mPreview = new Preview(mContext);
        mPreview.setPreviewSize(mPreviewWidth, mPreviewHeight);
        mSurfaceTexture = new SurfaceTexture(mPreview.getExternalTextureId());
        if (mListener != null) {
            mListener.onReady(mSurfaceTexture);
        }
        // The old texture is released only after the listener has received the new one, so the
        // listener can switch over before the old one goes away.
        if (oldTexture != null) {
            oldTexture.release();
        }
    }

    public void initEngine(Context context) {
        mContext = context;
        mHandler = new Handler();
    }

    public void adjustImageRotation(int rotation){
        mPreview.adjustImageRotation(rotation);
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        if (mPreview != null) {
            mPreview.setPreviewSize(mPreviewWidth, mPreviewHeight);
        }
    }

    public void setIsFront(boolean isFront) {
        mIsFrontCamera = isFront;
    }

    public void setScreenOrientation(int paramInt) {
        mScreenOrientation = paramInt;
    }

    public RenderListener getRenderListener() {
        return mListener;
    }

    public Preview getPreview() {
        return mPreview;
    }

    public void setRenderListener(RenderListener l) {
        mListener = l;
    }

    /**
     * Preview.onDestroy issues GL calls, so this needs the GL context current, normally on the GL
     * thread.
     */
    public void onDestroy() {
        if(mPreview != null) {
            mPreview.onDestroy();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
    }

    /**
     * Toggles a static flag in Preview, so the setting survives when onSurfaceCreated replaces the
     * Preview.
     */
    public void changePreview() {
        mPreview.changePreview();
    }

    /**
     * Called on the GL thread from onSurfaceCreated each time a new SurfaceTexture is made, which
     * can happen more than once per renderer.
     */
    public interface RenderListener {
        void onReady(SurfaceTexture renderTexture);
    }

}
