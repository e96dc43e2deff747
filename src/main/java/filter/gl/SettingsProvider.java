// Stand-in for the GL context of the GPUImage filter engine (outside code that no registry serves; its filters stand in
// filter/gl): one off-screen EGL context on its own thread, with the engine's program and framebuffer caches. Nothing
// is shown on screen.
package filter.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import app.util3.LooperThread;

import java.util.HashMap;
import java.util.Map;

public class SettingsProvider {
    private static SettingsProvider instance;

    private final LooperThread looper = LooperThread.startNew();
    private final FrameBufferCache frameBufferCache = new FrameBufferCache().init();
    private final Map<String, GlProgram> programs = new HashMap<>();
    private GlProgram currentProgram;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;

    public static synchronized SettingsProvider getInstance() {
        if (instance == null) {
            instance = new SettingsProvider();
        }
        return instance;
    }

    public LooperThread getLooper() {
        return looper;
    }

    /**
     * Makes the engine's context current on the calling thread (the context's own thread).
     */
    public static void makeCurrent() {
        getInstance().useContext();
    }

    public static FrameBufferCache getFrameBufferCache() {
        return getInstance().frameBufferCache;
    }

    public static void useProgram(GlProgram program) {
        SettingsProvider provider = getInstance();
        if (provider.currentProgram != program) {
            provider.currentProgram = program;
            program.use();
        }
    }

    /**
     * A program of the two shaders, compiled once and kept for the next caller.
     */
    public GlProgram createProgram(String vertexShader, String fragmentShader) {
        String key = "V: " + vertexShader + " - F: " + fragmentShader;
        GlProgram program = programs.get(key);
        if (program == null) {
            program = new GlProgram().init(vertexShader, fragmentShader);
            programs.put(key, program);
        }
        return program;
    }

    private void useContext() {
        if (eglContext == null) {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                throw new IllegalStateException("eglInitialize failed");
            }
            int[] attributes = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                throw new IllegalStateException("no EGL config");
            }
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        }
        if (!eglContext.equals(EGL14.eglGetCurrentContext())) {
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        }
    }
}
