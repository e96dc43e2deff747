package com.sohu.qianliyanlib.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport through a Texture2dFilter (the recorder's preview:
 * the camera's OES texture, or the 2D texture the beauty engine made of it).
 */
public class ExternalTextureRenderer {
    private static final float[] FULL_RECT = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };
    private static final float[] FULL_RECT_TEX = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    private Texture2dFilter filter;
    private final FloatBuffer vertices = asBuffer(FULL_RECT);
    private final FloatBuffer texCoords = asBuffer(FULL_RECT_TEX);
    private int textureId;

    public ExternalTextureRenderer(Texture2dFilter filter) {
        this.filter = filter;
    }

    /** The texture this renderer made for its program's kind (made on the first call). */
    public int getTextureId() {
        if (textureId == 0) {
            textureId = filter.createTextureObject();
        }
        return textureId;
    }

    public void draw(int textureId, float[] texMatrix) {
        if (filter != null) {
            filter.draw(vertices, texCoords, FULL_RECT.length / 2, texMatrix, textureId);
        }
    }

    /** Frees the program (and the texture) when doEglCleanup is set; else just lets them go with the context. */
    public void release(boolean doEglCleanup) {
        if (filter != null) {
            if (doEglCleanup) {
                filter.release();
                if (textureId != 0) {
                    android.opengl.GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                }
            }
            filter = null;
            textureId = 0;
        }
    }

    private static FloatBuffer asBuffer(float[] values) {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }
}
