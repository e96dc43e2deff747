/*
 * Builds an OpenGL ES 2.0 program from a vertex and a fragment shader source, given directly or
 * read from assets. init creates the program, compiles both shaders and attaches them.
 * bindAttribute has to follow init and come before link, because attribute bindings only take
 * effect when the program is linked. link then releases the shader objects, validate records the
 * program log on failure, and use and getUniformLocation act on the linked program; compile and
 * validate failures are kept in the log fields rather than thrown.
 */
package filter.gl;

import android.opengl.GLES20;

import app.util3.AssetLoader;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置顶点着色器和片元着色器
 */
public class GlProgram {
    public static final String TAG = "a";
    /**
     * Names in the order they were bound; each name's index in this list is the location passed to
     * glBindAttribLocation.
     */
    public List<String> attributeNames = null;
    public List<Integer> attributeLocations = null;
    public int programId = -1;

    public int vertexShaderId = -1;//顶点着色器
    public int fragmentShaderId = -1;//片元着色器
    public boolean linked = false;//标识

    public String vertexLog = null;
    public String fragmentLog = null;
    public String programLog = null;
    public String vertexSource = null;
    public String fragmentSource = null;

    public void bindAttribute(String attributeName) {
        // The size before adding becomes the new location, so the first name gets 0 and the second
        // 1; a name already present returns without binding again.
        int nameSize = attributeNames.size();
        int i = 0;
        while (i < nameSize) {
            if (attributeNames.get(i).equals(attributeName)) {
                return;
            }
            i++;
        }
        attributeNames.add(attributeName);
        GLES20.glBindAttribLocation(this.programId, nameSize, attributeName);
    }

    public int indexOfAttribute(String attributeName) {
        int index = -1;
        int i = 0;
        // Scans the whole list and keeps the last match, giving -1 when the name was never bound.
        while (i < this.attributeNames.size()) {
            if (this.attributeNames.get(i).equals(attributeName)) {
                index = i;
            }
            i++;
        }
        return index;
    }

    public final int compileShader(int shaderType, String shaderSource) {
        int shaderId = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shaderId, shaderSource);
        GLES20.glCompileShader(shaderId);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A zero status means compilation failed; the info log is read before the shader is
        // deleted, then stored in the field for its shader type.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shaderId);
            GLES20.glDeleteShader(shaderId);
            if (shaderType == GLES20.GL_VERTEX_SHADER) {
                this.vertexLog = log;
            } else {
                this.fragmentLog = log;
            }

        }
        return shaderId;
    }

    /**
     * 在Assets中读取顶点着色器和片元着色器
     */
    public GlProgram loadFromAssets(String vertexFileName, String fragmentFileName) {
        // Both sources are read through the AssetLoader singleton before init compiles them.
        String vertexKernelSource = AssetLoader.getInstance().readAssetText(vertexFileName);
        if (vertexKernelSource == null) {
            new StringBuilder().append("ERROR the file name : ").append(vertexFileName);
        }
        String fragmentSource = AssetLoader.getInstance().readAssetText(fragmentFileName);
        if (fragmentSource == null) {
            new StringBuilder().append("ERROR the file name : ").append(fragmentFileName);
        }
        return init(vertexKernelSource, fragmentSource);
    }

    public GlProgram loadWithFragmentAsset(String vertexKernelSource, String fragmentFileName) {
        String fragmentSource = AssetLoader.getInstance().readAssetText(fragmentFileName);
        if (fragmentSource == null) {
            new StringBuilder().append("ERROR the file name : ").append(fragmentFileName);
        }
        return init(vertexKernelSource, fragmentSource);
    }

    /**
     * Each call starts a fresh program: the attribute lists are reset and linked is cleared, so
     * attributes have to be bound again before the next link.
     */
    public GlProgram init(String vertexSource, String fragmentSource) {
        this.linked = false;
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        this.attributeNames = new ArrayList();
        this.attributeLocations = new ArrayList();
        this.programId = GLES20.glCreateProgram();
        this.vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        this.fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        GLES20.glAttachShader(this.programId, this.vertexShaderId);
        GLES20.glAttachShader(this.programId, this.fragmentShaderId);
        return this;
    }

    public boolean link() {
        IntBuffer linked = IntBuffer.allocate(1);
        GLES20.glLinkProgram(this.programId);
        GLES20.glGetProgramiv(this.programId, GLES20.GL_LINK_STATUS, linked);
        // On failure it returns before deleting the shaders, so both ids and the linked flag stay
        // as they were.
        if (linked.get(0) == 0) {
            return false;
        }
        // After a successful link the program keeps its compiled code, so the shader objects can
        // be deleted; the ids are zeroed so a second link call skips the deletes.
        if (this.vertexShaderId > 0) {
            GLES20.glDeleteShader(this.vertexShaderId);
            this.vertexShaderId = 0;
        }
        if (this.fragmentShaderId > 0) {
            GLES20.glDeleteShader(this.fragmentShaderId);
            this.fragmentShaderId = 0;
        }
        this.linked = true;
        return true;
    }

    public void validate() {
        IntBuffer validated = IntBuffer.allocate(1);
        // Validation checks the program against the current GL state; only a failure writes
        // programLog, so an earlier log stays after a later success.
        GLES20.glValidateProgram(this.programId);
        GLES20.glGetProgramiv(this.programId, GLES20.GL_VALIDATE_STATUS, validated);
        if (validated.get(0) == 0) {
            this.programLog = GLES20.glGetProgramInfoLog(this.programId);
        }

    }

    public String getFragmentLog() {
        return this.fragmentLog;
    }

    public String getProgramLog() {
        return this.programLog;
    }

    public String getVertexLog() {
        return this.vertexLog;
    }

    public boolean isLinked() {
        return this.linked;
    }

    public int getUniformLocation(String attributeName) {
        // Asks GL on each call and returns -1 when the name is not an active uniform of the linked
        // program.
        return GLES20.glGetUniformLocation(this.programId, attributeName);
    }

    public void use() {
        // Makes this program current for later draw calls on the calling thread's GL context.
        GLES20.glUseProgram(this.programId);
    }
}
