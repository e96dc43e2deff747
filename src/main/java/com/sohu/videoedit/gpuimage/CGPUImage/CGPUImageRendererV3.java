/*
 * Draws frame bytes as a texture through a swappable CGPUImageFilter onto the current GL surface.
 * onByteAvailable runs on the producer's thread: it crops oversized frames into yuvBuffer right
 * away, then queues the texture upload. drawFrame drains that queue, then has the filter draw with
 * the vertex and texture-coordinate buffers. adjustImageScaling rewrites those buffers whenever
 * the output size, image size or rotation changes. The expected order is surfaceCreated, then
 * onSurfaceChanged, then repeated onByteAvailable and drawFrame calls, with release at the end.
 */
package com.sohu.videoedit.gpuimage.CGPUImage;

import android.opengl.GLES20;
import android.util.Log;

import com.sohu.videoedit.gpuimage.CGPUImage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.YuvUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class CGPUImageRendererV3 {
    private static final String TAG = "CGPUImageRenderer";

    /**
     * The corners of a full-viewport quad in clip space. adjustImageScaling scales a copy of this
     * array, so it stays the reference for every rescale.
     */
    private static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private CGPUImageFilter mFilter;

    private int mOutputWidth;
    private int mOutputHeight;
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Tasks that issue GL calls are drained inside drawFrame: mRunOnDraw runs before the filter
     * draws and mRunOnDrawEnd runs after. Each queue is also the lock that guards it.
     */
    private final Queue<Runnable> mRunOnDraw;
    private final Queue<Runnable> mRunOnDrawEnd;
    private Rotation mRotation;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;

    /**
     * Handed to the filter on every draw. They are direct native-order buffers because the GLES20
     * bindings read client arrays from native memory.
     */
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;

    /**
     * Passed into the OpenGlUtils loaders and replaced by what they return, so the same names
     * carry across frames. All three start at -1.
     */
    private int[] mGLTextureId;

    /**
     * Holds the cropped frame. It grows when needed but never shrinks, and every queued cropped
     * upload reads it.
     */
    private ByteBuffer yuvBuffer;
    private byte[] tempBytes;

    private final float mBackgroundRed = 0;
    private final float mBackgroundGreen = 0;
    private final float mBackgroundBlue = 0;

    //是否是NV12数据,避免每帧都判断
    private boolean isSemiPlaner = true;
    /**
     * Set by the first frame, so later frames are read with the format seen first, whatever format
     * they pass.
     */
    private boolean hasInitSemiPlaner = false;

    public CGPUImageRendererV3(final CGPUImageFilter filter) {
        // A null filter becomes a plain CGPUImageFilter, so mFilter starts non-null. The null
        // checks below matter only after setFilter(null).
        if (null == filter) {
            mFilter = new CGPUImageFilter();
        } else {
            mFilter = filter;
        }

        mRunOnDraw = new LinkedList<>();
        mRunOnDrawEnd = new LinkedList<>();

        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // This only records the rotation and flips. adjustImageScaling returns early because no
        // sizes are known yet, so the texture buffer stays empty until both the surface size and a
        // frame size are set.
        setRotation(Rotation.NORMAL, false, false);

        mGLTextureId = new int[3];
        mGLTextureId[0] = -1;
        mGLTextureId[1] = -1;
        mGLTextureId[2] = -1;
    }

    public void surfaceCreated() {
        GLES20.glClearColor(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        if (mFilter != null) {
            mFilter.init();
        }
    }

    public void onSurfaceChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        if (mFilter != null) {
            // The filter's program is made current first, so any uniform it sets while resizing
            // lands on its own program.
            GLES20.glUseProgram(mFilter.getProgram());
            mFilter.onOutputSizeChanged(width, height);
        }
        adjustImageScaling();
    }

    public void drawFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Pending uploads and filter swaps run before the draw, so the filter sees this frame's
        // texture.
        runAll(mRunOnDraw);
        if (mFilter != null) {
            mFilter.onDraw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
        }
        runAll(mRunOnDrawEnd);
    }

    /**
     * The queue's lock is held for the whole drain, so runOnDraw callers block until it finishes.
     * A task that queues another task on the same queue has it run in this same pass.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    public void onByteAvailable(final ByteBuffer data, int orgWidth, int orgHeight, final int frameWidth, final int frameHeight, int format) {
        if (!hasInitSemiPlaner) {
            isSemiPlaner = YuvUtils.isSemiPlanarYUV(format);
            hasInitSemiPlaner = true;
        }
        if (orgWidth != frameWidth || orgHeight != frameHeight) {
            // The queue lock keeps the crop from overlapping an upload of the same buffer.
            synchronized (mRunOnDraw) {
                if (null == yuvBuffer || yuvBuffer.capacity() < frameWidth * frameHeight * 3 / 2) {
                    // Reallocated whenever a cropped frame needs more room: 4:2:0 needs w*h*3/2
                    // bytes, so 1280x720 takes 1382400.
                    yuvBuffer = ByteBuffer.allocateDirect(frameWidth * frameHeight * 3 / 2);
                }
                yuvBuffer.position(0);
                adjustYuvData(data, orgWidth, orgHeight, frameWidth, frameHeight, yuvBuffer);
            }
        }
        // Same-size frames skip the copy, and the queued task keeps a reference to data itself.
        // The caller must therefore leave that buffer intact until the next drawFrame.
        if (orgWidth == frameWidth && orgHeight == frameHeight) {
            runOnDraw(new Runnable() {

                @Override
                public void run() {
                    if(isSemiPlaner) {
                        //nv12 格式
                        mGLTextureId = OpenGlUtils.loadSemiPlanerTexture(data, frameWidth, frameHeight, mGLTextureId);
                    }else{
                        mGLTextureId = OpenGlUtils.loadTexture(data, frameWidth, frameHeight, mGLTextureId);
                    }
                    if (mImageWidth != frameWidth || mImageHeight != frameHeight) {
                        mImageWidth = frameWidth;
                        mImageHeight = frameHeight;
                        adjustImageScaling();
                    }
                }
            });
        } else {
            // Each cropped upload reads yuvBuffer only when it runs. If several frames are cropped
            // before one draw, every queued task uploads the last crop.
            runOnDraw(new Runnable() {

                @Override
                public void run() {
                    if(isSemiPlaner) {
                        //nv12 格式
                        mGLTextureId = OpenGlUtils.loadSemiPlanerTexture(yuvBuffer, frameWidth, frameHeight, mGLTextureId);
                    }else{
                        mGLTextureId = OpenGlUtils.loadTexture(yuvBuffer, frameWidth, frameHeight, mGLTextureId);
                    }
                    if (mImageWidth != frameWidth || mImageHeight != frameHeight) {
                        mImageWidth = frameWidth;
                        mImageHeight = frameHeight;
                        adjustImageScaling();
                    }
                }
            });
        }
    }

    /**
     * For a semi-planar layout: a Y plane of orgWidth*orgHeight bytes, then orgHeight/2
     * interleaved UV rows of orgWidth bytes each; a planar layout copies the U and V planes
     * separately at half width. For 1920x1088 semi-planar cropped to 1920x1080, this copies
     * 1080 Y rows, then 540 UV rows starting at byte 2088960.
     */
    private void adjustYuvData(ByteBuffer origin, int orgWidth, int orgHeight, int frameWidth, int frameHeight, ByteBuffer result) {
        // The scratch array is sized by frame width, because no row copied, Y or chroma, exceeds
        // frameWidth bytes.
        if (null == tempBytes || tempBytes.length < frameWidth) {
            tempBytes = new byte[frameWidth];
        }
        result.clear();
        result.position(0);


        int startPosition, endPosition;

        byte[] data = tempBytes;
        //copy Y
        for (int row = 0; row < frameHeight; row++) {
            // Source rows keep the original stride, orgWidth. Only the leading frameWidth bytes of
            // the first frameHeight rows are kept. When the method returns, origin's position and
            // limit are left at the last row copied.
            startPosition = row * orgWidth;
            endPosition = startPosition + frameWidth;
            origin.limit(endPosition);
            origin.position(startPosition);
            origin.get(data, 0, frameWidth);
            result.put(data, 0, frameWidth);
        }

        //copy UV
        int rowCount = frameHeight >> 1;
        // Chroma begins after the whole original Y plane, including the rows cropped away.
        int yEndPos = orgHeight * orgWidth;

        if (isSemiPlaner) {
            for (int row = 0; row < rowCount; row++) {
                startPosition = row * orgWidth + yEndPos;
                endPosition = startPosition + frameWidth;
                origin.limit(endPosition);
                origin.position(startPosition);
                origin.get(data, 0, frameWidth);
                result.put(data, 0, frameWidth);
            }
        } else {
            // In the planar layout, the U plane comes first and then the V plane, each
            // halfOrgWidth by orgHeight/2. For 1920x1088 cropped to 1920x1080, U starts at 2088960
            // and V at 2611200, and each gives 540 rows of 960 bytes.
            int halfOrgWidth = orgWidth >> 1;
            int halfFrameWidth = frameWidth >> 1;
            int planeSize = halfOrgWidth * (orgHeight >> 1);
            for (int plane = 0; plane < 2; plane++) {
                int planeStart = yEndPos + plane * planeSize;
                for (int row = 0; row < rowCount; row++) {
                    startPosition = planeStart + row * halfOrgWidth;
                    endPosition = startPosition + halfFrameWidth;
                    origin.limit(endPosition);
                    origin.position(startPosition);
                    origin.get(data, 0, halfFrameWidth);
                    result.put(data, 0, halfFrameWidth);
                }
            }
        }
        // flip sets the limit to the bytes written (3110400 for a 1920x1080 frame) and the
        // position to 0, ready for the upload.
        result.flip();
    }

    public void setFilter(final CGPUImageFilter filter) {
        // The swap is queued so that destroy, init and glUseProgram run inside drawFrame. The old
        // filter is destroyed before the new one initialises, and the new one receives the current
        // output size.
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                final CGPUImageFilter oldFilter = mFilter;
                mFilter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                if(mFilter != null) {
                    mFilter.init();
                    GLES20.glUseProgram(mFilter.getProgram());
                    mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
                }
            }
        });
    }

    /**
     * Keeps the image's aspect ratio by shrinking the quad, leaving the texture coordinates whole.
     * Example: for a 1080x1920 output and a 1920x1080 image, scaleY = 1080 / 1.778 = 607.5, which
     * fits within 1920. That gives ratioWidth = 1 and ratioHeight ≈ 3.16, so the y corners land at
     * about ±0.316.
     */
    private void adjustImageScaling() {
        float outputWidth = mOutputWidth;
        float outputHeight = mOutputHeight;
        int imageWidth = mImageWidth;
        int imageHeight = mImageHeight;
        float ratioWidth;
        float ratioHeight;

        // A zero size would divide by zero below, so nothing changes until both the surface and a
        // frame are known.
        if (outputWidth == 0 || outputHeight == 0 || mImageWidth == 0 || mImageHeight == 0) {
            return;
        }

        // A quarter turn swaps the image dimensions before the aspect ratios are compared.
        if (mRotation == Rotation.ROTATION_270 || mRotation == Rotation.ROTATION_90) {
            imageWidth = mImageHeight;
            imageHeight = mImageWidth;
        }
        Log.i(TAG, "adjustImageScaling: " + outputWidth + " " + outputHeight + " " + imageWidth + " " + imageHeight);
        // both orientations fit the whole image inside the output
        if(outputWidth >= outputHeight){
            float scaleX = outputWidth;
            float scaleY = outputWidth / ((float)imageWidth / (float)imageHeight);
            // If fitting the width makes the image too tall, the height is fitted instead. For
            // example, a 1920x1080 output with a 720x1280 image gives scaleX = 607.5 and
            // ratioWidth ≈ 3.16.
            if(scaleY > outputHeight){
                scaleY = outputHeight;
                scaleX = outputHeight * ((float)imageWidth / (float)imageHeight);
            }
            ratioWidth = outputWidth / scaleX;
            ratioHeight = outputHeight / scaleY;
        }else{
            float scaleX = outputWidth;
            float scaleY = outputWidth / ((float)imageWidth / (float)imageHeight);
            if(scaleY > outputHeight){
                scaleY = outputHeight;
                scaleX = outputHeight * ((float)imageWidth / (float)imageHeight);
            }
            ratioWidth = outputWidth / scaleX;
            ratioHeight = outputHeight / scaleY;
        }
        Log.i(TAG, "adjustImageScaling: ratioWidth " + ratioWidth + " ratioHeight " + ratioHeight);
        float[] cube = new float[]{
                CUBE[0] / ratioWidth, CUBE[1] / ratioHeight,
                CUBE[2] / ratioWidth, CUBE[3] / ratioHeight,
                CUBE[4] / ratioWidth, CUBE[5] / ratioHeight,
                CUBE[6] / ratioWidth, CUBE[7] / ratioHeight,
        };
        Log.i(TAG, "adjustImageScaling: CUBE " + CUBE[0] + " " + CUBE[1]);
        mGLCubeBuffer.clear();
        mGLCubeBuffer.put(cube).position(0);
        mGLTextureBuffer.clear();
        // Rotation and flips are applied through the texture coordinates, not through the quad.
        float[] textureCords = TextureRotationUtil.getRotation(mRotation, mFlipHorizontal, mFlipVertical);
        mGLTextureBuffer.put(textureCords).position(0);
    }

    public void setRotation(final Rotation rotation) {
        // The new rotation is applied at once on the calling thread, rewriting the buffers the
        // next draw reads.
        mRotation = rotation;
        adjustImageScaling();
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        setRotation(rotation);
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    /**
     * clear() only resets the buffers' position and limit. Emptying the queues discards any
     * pending uploads and filter swaps.
     */
    public void release(){
        if(mGLCubeBuffer != null){
            mGLCubeBuffer.clear();
        }
        if(mGLTextureBuffer != null){
            mGLTextureBuffer.clear();
        }

        if(mRunOnDraw != null){
            synchronized (mRunOnDraw) {
                mRunOnDraw.clear();
            }
        }

        if(mRunOnDrawEnd != null){
            synchronized (mRunOnDrawEnd) {
                mRunOnDrawEnd.clear();
            }
        }

    }

}
