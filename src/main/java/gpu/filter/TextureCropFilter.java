/*
 * Crops a source texture to the aspect ratio of a requested output size. It writes centred texture
 * coordinates, arranged for the current rotation or flip mode, into an 8-float buffer.
 * setOutputSize, setRotation and onSizeChanged each recompute the coordinates, and drawFrame
 * passes the standard coordinates and the cropped buffer to the renderer. When either size is
 * missing, createTextureBuffer(rotation) replaces the buffer and no crop is applied.
 */
package gpu.filter;

import app.util3.ImageSize;
import app.util3.ImageUtils;

import com.superd.gpuimage.GPUImageRotationMode;

import java.nio.FloatBuffer;

public class TextureCropFilter extends BaseFilter {


    /**
     * Already passed through rotateSize, so its width and height match the rotated orientation
     * used for the ratio.
     */
    public ImageSize sourceSize;
    public ImageSize outputSize;
    /**
     * Four (x, y) pairs, one per quad corner, overwritten in place by updateTextureCoords.
     */
    public FloatBuffer textureBuffer;


    @Override
    public void setRotation(GPUImageRotationMode rotation, int degree) {
        super.setRotation(rotation, degree);
        updateTextureCoords();
    }

    @Override
    public void onSizeChanged(ImageSize textureSize, int rotation) {
        this.sourceSize = rotateSize(textureSize, rotation);
        // inputSize takes the output size, so the size applied next is the cropped size, not the
        // source size.
        super.inputSize = outputSize;
        updateTextureCoords();
        applySize(getCurrentSize());
    }

    @Override
    public void drawFrame(long timestamp, int textureId) {
        // The cropped coordinates come from textureBuffer; the textureId parameter is not read
        // here.
        setTexCoords(ImageUtils.toFloatBuffer(TEXTURE_COORDINATES), textureBuffer);
        renderFrame(timestamp);
    }

    public void updateTextureCoords() {
        if (outputSize == null || sourceSize == null) {
            textureBuffer = createTextureBuffer(rotation);
            return;
        }
        // Example: a 1:1 output over a 16:9 source takes the else branch with ratio 0.5625, giving
        // x from 0.21875 to 0.78125, which keeps the middle of the width.
        float outRatio = outputSize.width * 1f / outputSize.height;
        float inRatio = sourceSize.width * 1f / sourceSize.height;
        //左上角的点
        float mbfx = 0f;
        float mbfy = 0f;
        //右下角的点
        float mbfz = 1f;
        float mbfm = 1f;

        // A wider output keeps the full width and trims top and bottom; otherwise the full height
        // is kept and the sides are trimmed. Equal ratios give ratio 1, which leaves the bounds at
        // 0 and 1.
        if (outRatio > inRatio) {
            float ratio = inRatio / outRatio;
            mbfy = (1 - ratio) / 2;
            mbfm = ratio + mbfy;
        } else {
            float ratio = outRatio / inRatio;
            mbfx = (1 - ratio) / 2;
            mbfz = ratio + mbfx;
        }

        // Each case writes the four corners in buffer order. Rotations swap which x or y bound
        // fills each slot and mirror it with 1 minus the value. The default case leaves the buffer
        // as it was last written.
        switch (rotation) {
            case kGPUImageNoRotation:
                textureBuffer.put(0, mbfx);
                textureBuffer.put(1, mbfy);
                textureBuffer.put(2, mbfz);
                textureBuffer.put(3, mbfy);
                textureBuffer.put(4, mbfx);
                textureBuffer.put(5, mbfm);
                textureBuffer.put(6, mbfz);
                textureBuffer.put(7, mbfm);
                break;
            case kGPUImageRotateLeft:
                textureBuffer.put(0, mbfm);
                textureBuffer.put(1, 1 - mbfz);
                textureBuffer.put(2, mbfm);
                textureBuffer.put(3, 1 - mbfx);
                textureBuffer.put(4, mbfy);
                textureBuffer.put(5, 1 - mbfz);
                textureBuffer.put(6, mbfy);
                textureBuffer.put(7, 1 - mbfx);
                break;
            case kGPUImageRotateRight:
                textureBuffer.put(0, mbfy);
                textureBuffer.put(1, 1 - mbfx);
                textureBuffer.put(2, mbfy);
                textureBuffer.put(3, 1 - mbfz);
                textureBuffer.put(4, mbfm);
                textureBuffer.put(5, 1 - mbfx);
                textureBuffer.put(6, mbfm);
                textureBuffer.put(7, 1 - mbfz);
                break;
            case kGPUImageFlipHorizonal:
                textureBuffer.put(0, mbfz);
                textureBuffer.put(1, mbfy);
                textureBuffer.put(2, mbfx);
                textureBuffer.put(3, mbfy);
                textureBuffer.put(4, mbfz);
                textureBuffer.put(5, mbfm);
                textureBuffer.put(6, mbfx);
                textureBuffer.put(7, mbfm);
                break;
            case kGPUImageFlipVertical:
                textureBuffer.put(0, mbfx);
                textureBuffer.put(1, mbfm);
                textureBuffer.put(2, mbfz);
                textureBuffer.put(3, mbfm);
                textureBuffer.put(4, mbfx);
                textureBuffer.put(5, mbfy);
                textureBuffer.put(6, mbfz);
                textureBuffer.put(7, mbfy);
                break;
            case kGPUImageRotateRightFlipVertical:
                textureBuffer.put(0, mbfy);
                textureBuffer.put(1, 1 - mbfz);
                textureBuffer.put(2, mbfy);
                textureBuffer.put(3, 1 - mbfx);
                textureBuffer.put(4, mbfm);
                textureBuffer.put(5, 1 - mbfz);
                textureBuffer.put(6, mbfm);
                textureBuffer.put(7, 1 - mbfx);
                break;
            case kGPUImageRotateRightFlipHorizontal:
                textureBuffer.put(0, mbfm);
                textureBuffer.put(1, 1 - mbfx);
                textureBuffer.put(2, mbfm);
                textureBuffer.put(3, 1 - mbfz);
                textureBuffer.put(4, mbfy);
                textureBuffer.put(5, 1 - mbfx);
                textureBuffer.put(6, mbfy);
                textureBuffer.put(7, 1 - mbfz);
                break;
            case kGPUImageRotate180:
                textureBuffer.put(0, mbfz);
                textureBuffer.put(1, mbfm);
                textureBuffer.put(2, mbfx);
                textureBuffer.put(3, mbfm);
                textureBuffer.put(4, mbfz);
                textureBuffer.put(5, mbfy);
                textureBuffer.put(6, mbfx);
                textureBuffer.put(7, mbfy);
                break;
            default:
                break;
        }
    }


    @Override
    public TextureCropFilter init() {
        super.init();
        // setOutputSize(null) follows immediately, and with a null size it replaces this buffer
        // through createTextureBuffer.
        textureBuffer = FloatBuffer.allocate(8);
        setOutputSize(null);
        return this;
    }

    /**
     * The crop is computed here only if sourceSize has already arrived through onSizeChanged;
     * otherwise it waits for that call.
     */
    public TextureCropFilter initWithSize(ImageSize outputSize) {
        init();
        setOutputSize(outputSize);
        return this;
    }

    public void setOutputSize(ImageSize outputSize) {
        this.outputSize = outputSize;
        this.updateTextureCoords();
    }
}
