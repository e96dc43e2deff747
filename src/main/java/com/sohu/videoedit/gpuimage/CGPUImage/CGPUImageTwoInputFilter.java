/*
 * Adds a second texture and its own coordinates to a pass. setBitmap queues a one-time upload onto
 * unit 3 that runs at the next draw; after that, onDrawArraysPre feeds the fixed coordinates and
 * binds that texture on every draw. The bitmap reference is kept so onInit can queue the upload
 * again after destroy, which deletes the texture.
 */
package com.sohu.videoedit.gpuimage.CGPUImage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.sohu.videoedit.gpuimage.CGPUImage.util.OpenGlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A pass with a second picture: a bitmap (a watermark, a subtitle) uploaded once and sampled as
 * "inputImageTexture2" over the whole frame.
 */
public class CGPUImageTwoInputFilter extends CGPUImageFilter {

    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "attribute vec4 inputTextureCoordinate2;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 textureCoordinate2;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    textureCoordinate2 = inputTextureCoordinate2.xy;\n"
            + "}";

    /** The bitmap fills the frame the right way up. */
    private static final float[] SECOND_TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    private int secondCoordinateAttribute;
    private int secondTextureUniform;
    /**
     * Stays -1 until the queued upload runs, and that check keeps the upload to once for each
     * texture lifetime.
     */
    private int secondTexture = OpenGlUtils.NO_TEXTURE;
    private final FloatBuffer secondCoordinates;
    private Bitmap bitmap;

    public CGPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public CGPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        secondCoordinates = ByteBuffer.allocateDirect(SECOND_TEXTURE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        secondCoordinates.put(SECOND_TEXTURE).position(0);
    }

    @Override
    public void onInit() {
        super.onInit();
        secondCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        secondTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        // A bitmap set before init, or kept across destroy, is queued again here, because no
        // texture holds it now.
        if (bitmap != null && !bitmap.isRecycled()) {
            setBitmap(bitmap);
        }
    }

    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A later bitmap replaces the stored reference, but the queued task uploads only while no
        // texture exists, so the first uploaded picture stays until onDestroy.
        this.bitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The recycled check covers recycleBitmap being called between queueing and the
                // next draw.
                if (secondTexture == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // Selecting unit 3 first makes loadTexture's bind land on the unit
                    // onDrawArraysPre samples from, leaving unit 0 untouched.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    secondTexture = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Frees only the bitmap's own pixels; an uploaded texture stays until onDestroy.
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (secondTexture != OpenGlUtils.NO_TEXTURE) {
            // Reset to -1 so a later init uploads the bitmap afresh.
            GLES20.glDeleteTextures(1, new int[]{secondTexture}, 0);
            secondTexture = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDrawArraysPre(textureIds, cubeBuffer, textureBuffer);
        // The location is -1 when the shader doesn't declare inputTextureCoordinate2, and then no
        // coordinates are set.
        if (secondCoordinateAttribute >= 0) {
            GLES20.glEnableVertexAttribArray(secondCoordinateAttribute);
            secondCoordinates.position(0);
            GLES20.glVertexAttribPointer(secondCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, secondCoordinates);
        }
        // Skipped while the texture hasn't been uploaded yet.
        bindTexture(3, secondTexture, secondTextureUniform);
    }
}
