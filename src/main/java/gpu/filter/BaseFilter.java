// Stand-in for the GPUImage beauty-filter engine (outside code that no registry serves; the project's filter groups stand in gpu/filter):
// a filter's size, rotation, texture coordinates, shader program and targets. A frame is handed on to the targets
// that are filters; nothing is drawn.
package gpu.filter;

import android.opengl.GLES20;

import app.util3.ImageSize;
import app.util3.ImageUtils;

import com.superd.gpuimage.GPUImageRotationMode;

import filter.gl.FilterPipeline;
import filter.gl.GlProgram;
import filter.gl.SettingsProvider;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A filter node that keeps its input size, rotation, quad buffers and shader program, and passes
 * size changes and frames on to the targets it holds. Targets that are not BaseFilter instances
 * are stored but skipped by both applySize and renderFrame.
 */
public class BaseFilter {
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /**
     * Clip-space corners of a full-screen quad in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    public static final float[] CUBE_COORDINATES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Texture corners in the same order as the quad corners, mapping the whole input with no
     * rotation.
     */
    public static final float[] TEXTURE_COORDINATES = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    public GPUImageRotationMode rotation = GPUImageRotationMode.kGPUImageNoRotation;
    public ImageSize inputSize;
    public GlProgram program;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    protected final List<Object> targets = new ArrayList<>();

    public BaseFilter init() {
        setFragmentShader(FRAGMENT_SHADER);
        return this;
    }

    /**
     * Builds the filter's program of the engine's vertex shader and this fragment shader.
     */
    public void setFragmentShader(final String fragmentShader) {
        // The program is built later by a task queued on the default GL context, so program stays
        // null until that task runs, and getProgram can return null right after init.
        FilterPipeline.queueOnDefaultContext(new Runnable() {
            @Override
            public void run() {
                SettingsProvider.makeCurrent();
                program = SettingsProvider.getInstance().createProgram(VERTEX_SHADER, fragmentShader);
            }
        });
    }

    public GlProgram getProgram() {
        return program;
    }

    public void setFloatUniform(final int location, final float value, final GlProgram program) {
        // A null program, or the location -1 that GL returns for an unknown uniform name, makes
        // this a no-op instead of a GL call with nothing to set.
        if (program == null || location < 0) {
            return;
        }
        FilterPipeline.runOnDefaultContext(new Runnable() {
            @Override
            public void run() {
                SettingsProvider.makeCurrent();
                // glUniform1f sets the uniform of the program in use, so the given program is
                // bound first on every call.
                SettingsProvider.useProgram(program);
                GLES20.glUniform1f(location, value);
            }
        });
    }

    public void addTarget(Object target) {
        // A target added twice is kept once, so it gets each size change and each frame only once.
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public void setRotation(GPUImageRotationMode rotation, int textureIndex) {
        // Only the mode is stored; drawFrame reads it when it builds the texture buffer for the
        // next frame.
        this.rotation = rotation;
    }

    /**
     * The input is textureSize turned by rotation degrees; the new size goes on to the targets.
     */
    public void onSizeChanged(ImageSize textureSize, int rotation) {
        inputSize = rotateSize(textureSize, rotation);
        applySize(getCurrentSize());
    }

    public ImageSize rotateSize(ImageSize size, int rotation) {
        if (size == null) {
            return null;
        }
        ImageSize rotated = new ImageSize();
        // A quarter turn swaps the sides: 1280x720 at 90, 270 or -90 becomes 720x1280, while at 0
        // or 180 it stays 1280x720. A null size gives null, and that null is passed on to the
        // targets.
        boolean swap = rotation % 180 != 0;
        rotated.width = swap ? size.height : size.width;
        rotated.height = swap ? size.width : size.height;
        return rotated;
    }

    public ImageSize getCurrentSize() {
        return inputSize;
    }

    public void applySize(ImageSize size) {
        for (Object target : targets) {
            // Targets get rotation 0 because the size handed to them is already turned here, so
            // the swap happens only once in the chain.
            if (target instanceof BaseFilter) {
                ((BaseFilter) target).onSizeChanged(size, 0);
            }
        }
    }

    public void setTexCoords(FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        this.vertexBuffer = vertexBuffer;
        this.texCoordBuffer = texCoordBuffer;
    }

    public void drawFrame(long timestamp, int textureId) {
        // The buffers are rebuilt every frame from the current rotation, so a setRotation call
        // takes effect on the next frame drawn.
        setTexCoords(ImageUtils.toFloatBuffer(CUBE_COORDINATES), createTextureBuffer(rotation));
        renderFrame(timestamp);
    }

    /**
     * Hands the frame on to the targets that are filters.
     */
    public void renderFrame(long timestamp) {
        for (Object target : targets) {
            if (target instanceof BaseFilter) {
                ((BaseFilter) target).drawFrame(timestamp, 0);
            }
        }
    }

    /**
     * The texture coordinates of the four corners (s, t pairs) for the whole input turned by
     * rotation.
     */
    public FloatBuffer createTextureBuffer(GPUImageRotationMode rotation) {
        float[] coords;
        // Each case lists the s,t point of the input that lands on the quad's bottom-left,
        // bottom-right, top-left and top-right corners. For kGPUImageRotate180, bottom-left
        // samples (1,1), the input's opposite corner.
        switch (rotation) {
            case kGPUImageRotateLeft:
                coords = new float[]{1, 0, 1, 1, 0, 0, 0, 1};
                break;
            case kGPUImageRotateRight:
                coords = new float[]{0, 1, 0, 0, 1, 1, 1, 0};
                break;
            case kGPUImageFlipHorizonal:
                coords = new float[]{1, 0, 0, 0, 1, 1, 0, 1};
                break;
            case kGPUImageFlipVertical:
                coords = new float[]{0, 1, 1, 1, 0, 0, 1, 0};
                break;
            case kGPUImageRotateRightFlipVertical:
                coords = new float[]{0, 0, 0, 1, 1, 0, 1, 1};
                break;
            case kGPUImageRotateRightFlipHorizontal:
                coords = new float[]{1, 1, 1, 0, 0, 1, 0, 0};
                break;
            case kGPUImageRotate180:
                coords = new float[]{1, 1, 0, 1, 1, 0, 0, 0};
                break;
            default:
                // The default case covers kGPUImageNoRotation and any mode not listed. The array
                // is cloned because FloatBuffer.wrap shares its array, so a write through the
                // buffer would otherwise change the shared constant.
                coords = TEXTURE_COORDINATES.clone();
                break;
        }
        return FloatBuffer.wrap(coords);
    }
}
