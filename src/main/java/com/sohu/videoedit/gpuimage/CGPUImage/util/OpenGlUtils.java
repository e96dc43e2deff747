/*
 * Compiles shader programs, uploads YUV frame planes and bitmaps to 2D textures, and keeps texture
 * ids from one frame to the next. The shader and program loaders log the GL info log on failure
 * and return 0. The frame loaders create missing textures through ensureIds, then re-specify every
 * plane on each call, so the same array can be passed back frame after frame. Every call needs a
 * current GL context on the calling thread.
 */
package com.sohu.videoedit.gpuimage.CGPUImage.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * GL helpers of the editor's filters: shader programs, and the textures a decoded YUV frame is
 * uploaded to. A texture id array holds up to three ids; -1 means "not created yet", and the
 * loaders return the array with the ids to reuse for the next frame.
 */
public class OpenGlUtils {

    private static final String TAG = "OpenGlUtils";
    public static final int NO_TEXTURE = -1;

    /**
     * Only logs; callers decide what to do with a -1 location.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            Log.w(TAG, "Unable to locate '" + label + "' in program");
        }
    }

    public static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On failure the shader is deleted here, so a 0 return leaves nothing to free.
        if (compiled[0] == 0) {
            Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // The shaders can be deleted once linked: the program keeps them attached, and GL frees
        // them along with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            Log.e(TAG, "program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /** NV12: a Y plane (tex 0) then interleaved UV at half size (tex 1). */
    public static int[] loadSemiPlanerTexture(ByteBuffer data, int width, int height, int[] ids) {
        // Example: a 640x480 frame has a 307200-byte Y plane at offset 0; the UV plane starts at
        // 307200 and holds 320x240 two-byte texels, 153600 bytes.
        int[] out = ensureIds(ids, 2);
        data.position(0);
        upload(out[0], GLES20.GL_LUMINANCE, width, height, data);
        data.position(width * height);
        // slice() starts at the current position, so the texture reads from the UV offset; odd
        // sizes round down, so a 641-wide frame gives a 320-texel-wide UV texture.
        upload(out[1], GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, data.slice());
        // The position is put back to 0, so the caller's buffer is left where a new read would
        // start.
        data.position(0);
        return out;
    }

    /** I420: a Y plane (tex 0), then U (tex 1) and V (tex 2), each at half size. */
    public static int[] loadTexture(ByteBuffer data, int width, int height, int[] ids) {
        int[] out = ensureIds(ids, 3);
        int ySize = width * height;
        // With 640x480, ySize = 307200 and cSize = 76800, so U starts at 307200 and V at 384000.
        int cSize = ySize / 4;
        data.position(0);
        upload(out[0], GLES20.GL_LUMINANCE, width, height, data);
        data.position(ySize);
        upload(out[1], GLES20.GL_LUMINANCE, width / 2, height / 2, data.slice());
        data.position(ySize + cSize);
        upload(out[2], GLES20.GL_LUMINANCE, width / 2, height / 2, data.slice());
        data.position(0);
        return out;
    }

    /** Uploads a bitmap, into the given texture when it exists; returns the texture's id. */
    public static int loadTexture(Bitmap bitmap, int usedTexId, boolean recycle) {
        int id = usedTexId;
        // A new texture gets its parameters and storage sized to the bitmap; an existing one is
        // overwritten in place from its corner, so the bitmap must fit inside it.
        if (id == NO_TEXTURE) {
            int[] t = new int[1];
            GLES20.glGenTextures(1, t, 0);
            id = t[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            setParameters();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        }
        // The bitmap is recycled only after its pixels have been uploaded.
        if (recycle) {
            bitmap.recycle();
        }
        return id;
    }

    private static int[] ensureIds(int[] ids, int count) {
        // Example: ids null and count 2 give a new array {-1, -1, -1}; slots 0 and 1 get new
        // textures and slot 2 stays -1. An array that is long enough is reused, and only its -1
        // slots are filled.
        int[] out = ids != null && ids.length >= count ? ids : new int[Math.max(count, 3)];
        if (out != ids) {
            java.util.Arrays.fill(out, NO_TEXTURE);
        }
        for (int i = 0; i < count; i++) {
            if (out[i] == NO_TEXTURE) {
                int[] t = new int[1];
                GLES20.glGenTextures(1, t, 0);
                out[i] = t[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, out[i]);
                setParameters();
            }
        }
        return out;
    }

    private static void upload(int id, int format, int width, int height, Buffer pixels) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        // Alignment 1 lets rows of any byte width be read without padding, such as a
        // two-byte-per-texel UV row of odd width; the default expects each row padded to 4 bytes.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // glTexImage2D re-specifies the storage on each call, so a change of frame size needs no
        // new texture.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
                GLES20.GL_UNSIGNED_BYTE, pixels);
    }

    private static void setParameters() {
        // Linear filtering without mipmaps, together with edge clamping, keeps non-power-of-two
        // textures such as a 640x480 frame usable in OpenGL ES 2.0.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
