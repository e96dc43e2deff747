/*
 * Sets up EGL on the default display in the constructor: an 8-bit RGBA config for ES 2, a context,
 * and a window surface over the given SurfaceTexture, all made current on the calling thread. GL
 * drawing then happens on that thread, and swapBuffers posts each frame. releaseContext unbinds
 * and destroys everything, then resets the fields.
 */
package com.sohu.videoedit.common.media;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * A GL ES 2 context drawing into a view's SurfaceTexture: created and made current on the thread
 * that constructs it; {@link #swapBuffers()} shows what was drawn.
 */
public class GLRenderContext {

    /**
     * The fields start as the EGL no-object values so that releaseContext can tell when there is
     * nothing to free.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public GLRenderContext(SurfaceTexture surfaceTexture) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL");
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one config is requested, the first match; a false return or zero matches throws.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("no EGL config");
        }
        // No share context; the attribute list asks for client version 2, matching the ES2 bit in
        // the config.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], surfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
        // Any failure here throws, so a constructed instance holds a current context when
        // construction ends.
        if (context == EGL14.EGL_NO_CONTEXT || surface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("unable to make the EGL context current");
        }
    }

    public boolean swapBuffers() {
        // Returns eglSwapBuffers' result; false means the frame wasn't posted.
        return EGL14.eglSwapBuffers(display, surface);
    }

    public void releaseContext() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinding first lets the surface and context be freed at once, rather than only once
            // they stop being current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
        // Reset so that a second call sees EGL_NO_DISPLAY and skips every EGL call.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
