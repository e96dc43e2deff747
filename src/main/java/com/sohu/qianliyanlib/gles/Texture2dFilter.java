/*
 * Builds a GL program from one vertex shader and a fragment shader chosen by program kind, then
 * draws a texture through it. The constructor compiles and links the program and caches its
 * uniform and attribute locations. createTextureObject makes textures for the matching target;
 * draw binds one to unit 0 with a transform matrix, calls setExtraUniforms and issues a triangle
 * strip; release deletes the program. Every call needs the GL context the program was made in to
 * be current on the calling thread.
 */
package com.sohu.qianliyanlib.gles;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

/**
 * A GL program that draws one texture over the whole viewport: either a plain 2D texture or an
 * external (OES) texture, the camera's or a video's. A subclass may draw with its own fragment
 * shader (the swirl filter does). Needs a current GL ES 2 context for all its work.
 */
public class Texture2dFilter {
    private static final String TAG = "Texture2dFilter";

    /**
     * TEXTURE_2D samples a GL_TEXTURE_2D; both other kinds bind GL_TEXTURE_EXTERNAL_OES, and the
     * swirl kind differs only by the fragment shader a subclass passes in.
     */
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT, TEXTURE_EXT_SWIRL
    }

    /**
     * The matrix transforms only the texture coordinates; positions pass through unchanged, so
     * vertices must already be in clip space, from -1 to 1.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * External textures need the OES extension directive first and a samplerExternalOES; a plain
     * sampler2D cannot sample them.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private final ProgramType programType;
    private final int textureTarget;
    private int program;
    private final int texMatrixLoc;
    private final int positionLoc;
    private final int textureCoordLoc;

    public Texture2dFilter(Context context, ProgramType programType) {
        // Only TEXTURE_2D gets the 2D shader; any other kind, TEXTURE_EXT_SWIRL included, gets the
        // plain external shader through this public constructor.
        this(context, programType, programType == ProgramType.TEXTURE_2D ? FRAGMENT_SHADER_2D : FRAGMENT_SHADER_EXT);
    }

    /** A program of the given kind drawn with the subclass's own fragment shader. */
    protected Texture2dFilter(Context context, ProgramType programType, String fragmentShader) {
        this.programType = programType;
        // textureTarget is fixed here and used by both createTextureObject and draw, so a texture
        // should be made by a filter of the same kind as the one drawing it.
        if (programType == ProgramType.TEXTURE_2D) {
            textureTarget = GLES20.GL_TEXTURE_2D;
        } else {
            textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }
        // createProgram returns 0 when a shader fails to compile or the link fails, after logging
        // the GL info log.
        program = createProgram(VERTEX_SHADER, fragmentShader);
        // Looked up once by the names the vertex shader declares; renaming a shader variable means
        // changing these strings too.
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    public ProgramType getProgramType() {
        return programType;
    }

    /** A new texture of this program's kind, with linear filtering and edge clamping. */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texId = textures[0];
        // Texture parameters apply to the bound texture, so it is bound first and unbound at the
        // end to leave the target empty.
        GLES20.glBindTexture(textureTarget, texId);
        // A linear minification filter with no mipmaps, which external textures also allow.
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(textureTarget, 0);
        return texId;
    }

    /** Draws textureId with the given texture transform; the vertices are a triangle strip of 2D points. */
    public void draw(FloatBuffer vertices, FloatBuffer texCoords, int vertexCount, float[] texMatrix, int textureId) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        // Reads 16 floats from texMatrix; transpose false means column-major order, as
        // android.opengl.Matrix and SurfaceTexture.getTransformMatrix produce.
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        // Called after glUseProgram so that a subclass's glUniform calls go to this program.
        setExtraUniforms(program);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // A stride of 8 bytes is two tightly packed floats per vertex; vertexCount counts
        // vertices, e.g. 4 for a full-screen quad held in 8 floats.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(textureCoordLoc);
        GLES20.glVertexAttribPointer(textureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        // Disabling the arrays and unbinding the texture and program restores the default GL state
        // for whatever draws next.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(textureCoordLoc);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    /** Sets a subclass shader's own uniforms while the program is in use; the plain shaders have none. */
    protected void setExtraUniforms(int program) {
    }

    public void release() {
        // Zeroing program makes a second release do nothing.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // Once the shaders are attached and linked, deleting them only flags them; GL frees them
        // when the program itself is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On failure the log is written, the shader is deleted and 0 is returned, which
        // createProgram checks.
        if (compiled[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
