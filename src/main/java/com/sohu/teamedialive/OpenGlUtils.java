package com.sohu.teamedialive;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * Texture helpers of the preview: the camera's external texture, and uploads of RGBA frames and of
 * single Y, U or V planes.
 */
public class OpenGlUtils {
    public static final int NO_TEXTURE = -1;

    /** A new external (OES) texture for the camera's SurfaceTexture. */
    public static int genTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        setParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        return textures[0];
    }

    /** Uploads width x height RGBA pixels into usedTexId, or a new texture; returns its id. */
    public static int loadTexture(ByteBuffer data, int width, int height, int usedTexId) {
        return upload(data, width, height, usedTexId, GLES20.GL_RGBA);
    }

    /** Uploads one plane of luminance bytes into usedTexId, or a new texture; returns its id. */
    public static int loadYUVTexture(ByteBuffer data, int width, int height, int usedTexId) {
        return upload(data, width, height, usedTexId, GLES20.GL_LUMINANCE);
    }

    private static int upload(ByteBuffer data, int width, int height, int usedTexId, int format) {
        data.position(0);
        if (usedTexId == NO_TEXTURE) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setParameters(GLES20.GL_TEXTURE_2D);
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
                    GLES20.GL_UNSIGNED_BYTE, data);
            return textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format,
                GLES20.GL_UNSIGNED_BYTE, data);
        return usedTexId;
    }

    private static void setParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
