/*
 * Holds one shader program and draws it over a four-vertex quad. init compiles the program and
 * looks up its attributes, onOutputSizeChanged stores the target size, and onDraw applies queued
 * uniform updates, binds the quad buffers and the first texture, lets a subclass add its own
 * state, then draws. Uniform setters may be called from any thread: they are queued under a lock
 * and applied at the next onDraw, after the program is made current. init, onDraw and destroy make
 * GL calls, so they need the GL context current on the calling thread.
 */
package com.sohu.videoedit.gpuimage.CGPUImage;

import android.content.Context;
import android.opengl.GLES20;

import com.sohu.videoedit.gpuimage.CGPUImage.util.OpenGlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GL pass of the editor: a shader program drawn over a quad. A frame arrives as up to three
 * textures (-1 for none): this base samples the first as "inputImageTexture" and draws it as it
 * is; subclasses give other shaders and bind more samplers in {@link #onDrawArraysPre}.
 */
public class CGPUImageFilter {

    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    /**
     * Uniform updates waiting for the next onDraw, kept in the order they were queued; every
     * access holds this list's lock.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    protected int mOutputWidth;
    protected int mOutputHeight;
    /**
     * True only between init and destroy; while false, onDraw still runs queued tasks but draws
     * nothing.
     */
    private boolean initialized;

    public CGPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public CGPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * onInit must finish before the flag is set, so onInitialized can rely on the program and
     * locations being ready.
     */
    public final void init() {
        onInit();
        initialized = true;
        onInitialized();
    }

    public void onInit() {
        // loadProgram returns 0 when a shader fails to compile or the program fails to link.
        mGLProgId = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
    }

    public void onInitialized() {
    }

    /**
     * The flag is cleared before the program is deleted, so a later onDraw on this object draws
     * nothing; subclasses free their own objects in onDestroy, after the program is gone.
     */
    public final void destroy() {
        initialized = false;
        GLES20.glDeleteProgram(mGLProgId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void onDraw(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before the queued tasks run, so the glUniform calls inside
        // them land on this program.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!initialized) {
            return;
        }
        // Each buffer is rewound because glVertexAttribPointer reads from the buffer's current
        // position; each vertex is two floats and four vertices are read.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // Unit 0 is bound only for a real id; a null, empty or -1 first entry leaves unit 0 as it
        // was.
        if (textureIds != null && textureIds.length > 0 && textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onDrawArraysPre(textureIds, cubeBuffer, textureBuffer);
        // A triangle strip of four vertices covers the quad, for example the corners (-1,-1),
        // (1,-1), (-1,1), (1,1) in that order.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Only the texture of the active unit is unbound here, which is unit 0 unless
        // onDrawArraysPre selected another unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Sets a subclass's uniforms and extra textures just before the quad is drawn. */
    protected void onDrawArraysPre(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }

    /** Binds texture {@code id} to unit {@code unit} and points the sampler at it. */
    protected void bindTexture(int unit, int id, int samplerLocation) {
        // Skips a missing texture or a sampler the program doesn't have (location -1); unit 3, for
        // example, selects GL_TEXTURE3.
        if (id == OpenGlUtils.NO_TEXTURE || samplerLocation < 0) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glUniform1i(samplerLocation, unit);
    }

    /**
     * Runs on the GL thread inside onDraw; because the lock is held while tasks run, other threads
     * calling runOnDraw wait until the queue is drained.
     */
    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getProgram() {
        return mGLProgId;
    }

    /**
     * The value is captured now and sent at the next onDraw, where the GL thread is running and
     * this program is current.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    protected void setFloatArray(final int location, final float[] values) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // FloatBuffer.wrap shares the array instead of copying it, so the uploaded values
                // are the array's contents when the task runs, not when it was queued.
                GLES20.glUniform1fv(location, values.length, FloatBuffer.wrap(values));
            }
        });
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /** A shader's text from a raw resource ("" when it can't be read). */
    public static String readTextFileFromResource(Context context, int resourceId) {
        // Every line, the last one included, ends with a single newline, whatever line endings the
        // resource had.
        StringBuilder body = new StringBuilder();
        try (InputStream in = context.getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
        } catch (IOException | RuntimeException e) {
            return "";
        }
        return body.toString();
    }
}
