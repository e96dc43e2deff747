/*
 * Turns shader source text into a linked GL program. loadFromAssetsFile reads an asset whole as
 * UTF-8, and createProgram compiles the vertex and fragment sources through loadShader, then
 * attaches both to a new program and links it. A null source, which loadFromAssetsFile returns on
 * a read error, makes loadShader return 0 before any GL call, so createProgram returns 0. The GL
 * calls need a GL context current on the calling thread.
 */
package com.sohu.teamedialive;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the preview's shaders from the assets and links them into a program.
 */
public class ShaderUtil {
    private static final String TAG = "ShaderUtil";

    /** The asset's text, or null when it can't be read. */
    public static String loadFromAssetsFile(String name, Resources resources) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The asset is read in 1024-byte chunks until read returns -1; each write copies only
            // the n bytes just read, since the last chunk is usually short.
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Turning CRLF into LF gives the same text whether the file was saved with Windows or
            // Unix line ends.
            return out.toString("UTF-8").replaceAll("\\r\\n", "\n");
        } catch (IOException e) {
            Log.e(TAG, "can't read " + name, e);
            return null;
        } finally {
            // The close runs on both the return and the error path; a failure to close is dropped
            // so it can't replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The linked program's id, or 0 when a shader doesn't compile or the program doesn't link. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            // The link status lands in status[0]; anything but GL_TRUE is a failed link, so the
            // program is deleted and 0 is returned.
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "can't link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A status of 0 is a failed compile; the info log is read before glDeleteShader, while
            // the shader still exists.
            if (compiled[0] == 0) {
                Log.e(TAG, "can't compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
