/*
 * Draws one full-screen quad with a shader program, sampling either a single RGBA texture or three
 * Y, U and V plane textures. The static isRenderYuvBuffer chooses the fragment shader at
 * construction and the sampling path in onDraw, so it must stay the same for an instance's life.
 * GL work can be queued with runOnDraw or runOnDrawEnd from any thread; onDraw drains these queues
 * on the GL thread, before and after the draw. The constructor, onDraw, setPreviewSize and
 * onDestroy call GL directly and need a current context. adjustImageRotation chooses texture
 * coordinates, and setOutputSize feeds the per-texel offset uniforms.
 */
package com.sohu.teamedialive;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Environment;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class Preview {

    private static final boolean DEBUG = false;
    private static final String TAG = "TeaMediaPreview";

    protected Bitmap mPreviewBitmap;

    private int mPreviewWidth;
    private int mPreviewHeight;

    /**
     * These tasks run right after glUseProgram, so uniform setters queued here apply to this
     * program; mRunOnDrawEnd tasks run after the draw.
     */
    protected final Queue<Runnable> mRunOnDraw;
    protected final Queue<Runnable> mRunOnDrawEnd;

    protected ByteBuffer mGLRgbBuffer;
    protected ByteBuffer mGLYBuffer;
    protected ByteBuffer mGLUBuffer;
    protected ByteBuffer mGLVBuffer;

    private int mTextureId = -1;
    int mTextureYId = -1;
    int mTextureUId = -1;
    int mTextureVId = -1;
    private int mExternalTextureId = -1;

    private int mOutputWidth = 480;
    private int mOutputHeight = 640;

    private long mStartTime;
    /**
     * Static, so shared by every Preview and kept when the renderer builds a new one.
     */
    private static boolean mIsShowBeautyFace = true;
    private static boolean mIsMirrorMode = false;
    public static boolean isRenderYuvBuffer = false;
    /**
     * onDraw skips glDrawArrays while this is false; in this class only the YUV upload task sets
     * it.
     */
    public static boolean willDraw = false;
    private int mProgramId;
    private int currentRotation;
    /**
     * Two triangles of u,v pairs: six vertices in the same order as mVertexPoints.
     */
    private final float[] mTexturePoints270 = {0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f
    };

    private final float[] mTexturePoints270Mirror = {0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f
    };

    private final float[] mTexturePoints90 = {1.0f, 1.0f,
        0.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 1.0f,
        0.0f, 0.0f,
        1.0f, 0.0f
    };



    /**
     * Two triangles covering clip space from -1 to 1: (-1,-1),(-1,1),(1,1) and
     * (-1,-1),(1,1),(1,-1).
     */
    private final float[] mVertexPoints = {-1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f
    };

    private final String LOGPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/facebeauty.log";
    FileOutputStream mOutStream = null;

    private FloatBuffer mTextureBuffer;
    private FloatBuffer mVertexBuffer;

    private int mTextureHandle;
    private int mVertexHandle;
    private int mWidthOffsetHandle, mHeightOffsetHandle;

    private String mVertexShader, mFragmentShader;

    private static final int COORDS_PER_VERTEX = 2;
    /**
     * 2 floats of 4 bytes each, so 8 bytes per vertex; the buffers are tightly packed.
     */
    private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;

    private Context mContext;

    public Preview(Context context) {

        mContext = context;
        mRunOnDraw = new LinkedList<Runnable>();
        mRunOnDrawEnd = new LinkedList<Runnable>();

        mExternalTextureId = OpenGlUtils.genTexture();
        initBuffers();
    }

    public void onDraw(){

        GLES20.glUseProgram(mProgramId);
        runAll(mRunOnDraw);

        // Texture coordinates come from mTextureBuffer, which holds zeros from allocateDirect
        // until adjustImageRotation fills it.
        GLES20.glVertexAttribPointer(mTextureHandle, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, mTextureBuffer);
        GLES20.glVertexAttribPointer(mVertexHandle, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTextureHandle);
        GLES20.glEnableVertexAttribArray(mVertexHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // In YUV mode Y, U and V go on texture units 0, 1 and 2, and each sampler uniform is set
        // to its unit number.
        if (!isRenderYuvBuffer) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "inputTexture"), 0);
        } else {
            // 绑定纹理和buffer数据，启用纹理单元
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerY"), 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerU"), 1);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureVId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerV"), 2);
        }

        if (Preview.willDraw)
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertexPoints.length / 2);

        GLES20.glDisableVertexAttribArray(mVertexHandle);
        GLES20.glDisableVertexAttribArray(mTextureHandle);

        runAll(mRunOnDrawEnd);

    }

    public void adjustImageRotation(int rotation) {
        // Only 90 and 270 change anything; other values leave both the coordinates and
        // currentRotation as they were. Mirroring applies only to 270.
        switch (rotation) {
            case 90:
                currentRotation = 90;
                mTextureBuffer.put(mTexturePoints90);
                break;
            case 270:
                currentRotation = 270;
                if(mIsMirrorMode) {
                    mTextureBuffer.put(mTexturePoints270Mirror);
                } else {
                    mTextureBuffer.put(mTexturePoints270);
                }
                break;
        }
        // put advances the position to the end; rewinding lets GL read from the first coordinate.
        mTextureBuffer.position(0);
    }

    /**
     * Allocates the vertex buffers and builds the shader program.
     */
    private void initBuffers() {
        // 12 floats times 4 bytes. Android's glVertexAttribPointer needs direct buffers, and
        // native byte order lets GL read the floats as they are stored.
        ByteBuffer textureByteBuffer = ByteBuffer.allocateDirect(mTexturePoints270.length * 4);
        textureByteBuffer.order(ByteOrder.nativeOrder());
        mTextureBuffer = textureByteBuffer.asFloatBuffer();

        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(mVertexPoints.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        mVertexBuffer = vertexByteBuffer.asFloatBuffer();

        mVertexBuffer.put(mVertexPoints);
        mVertexBuffer.position(0);

        mVertexShader = ShaderUtil.loadFromAssetsFile("vertex_shader_facebeauty.sh",
                mContext.getResources());
        if (!isRenderYuvBuffer) {
            mFragmentShader = ShaderUtil.loadFromAssetsFile("fragment_shader_facebeauty_rgb.sh",
                    mContext.getResources());
        } else {
            mFragmentShader = ShaderUtil.loadFromAssetsFile("fragment_shader_facebeauty_yuv.sh",
                    mContext.getResources());
        }

        mProgramId = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        mTextureHandle = GLES20.glGetAttribLocation(mProgramId, "inputTexture");
        mVertexHandle = GLES20.glGetAttribLocation(mProgramId, "position");

        initTexelOffsets();
    }

    protected void initTexelOffsets() {
        float ratio = getHorizontalTexelOffsetRatio();
        mWidthOffsetHandle = GLES20.glGetUniformLocation(mProgramId, "textureWidthOffset");
        mHeightOffsetHandle = GLES20.glGetUniformLocation(mProgramId, "textureHeightOffset");
    }

    /**
     * With ratio 1.0 and an output of 480x640, the width offset is 1/480 and the height offset
     * 1/640, the size of one texel. The values are queued so glUniform1f runs after glUseProgram
     * in the next onDraw.
     */
    private void setOffset() {
        float ratio = getHorizontalTexelOffsetRatio();
        setFloat(mWidthOffsetHandle, ratio / mOutputWidth);
        setFloat(mHeightOffsetHandle, ratio / mOutputHeight);
    }

    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }
    /**
     * Get the vertical texel offset ratio
     *
     * @return the real offset, always 1.0f
     */
    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }

    /**
     * Get the horizontal texel offset ratio
     *
     * @return the real offset, always 1.0f
     */
    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    protected void runOnDrawEnd(final Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable);
        }
    }

    private void runAll(Queue<Runnable> queue) {
        // Tasks run while the queue's lock is held, so runOnDraw calls from other threads wait
        // until draining ends.
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    public void updateNV21Buffer(final ByteBuffer buffer, final int width, final int height) {
        // Each plane buffer is allocated only when still null; later frames must fit the sizes set
        // here.
        if(mGLYBuffer == null) {
            mGLYBuffer = ByteBuffer.allocate(width*height);
        }
        if(mGLUBuffer == null) {
            mGLUBuffer = ByteBuffer.allocate(width*height/4);
        }
        if(mGLVBuffer == null) {
            mGLVBuffer = ByteBuffer.allocate(width*height/4);
        }
        // The source is planar: w*h bytes of Y, then U and V at a quarter of that each. For
        // 640x480, U starts at 307200 and V at 384000, with 76800 bytes each. The buffer must be
        // array-backed, since array() is used.
        System.arraycopy(buffer.array(),0, mGLYBuffer.array(),0, width*height);
        System.arraycopy(buffer.array(),width*height, mGLUBuffer.array(),0, width*height/4);
        System.arraycopy(buffer.array(),width*height*5/4, mGLVBuffer.array(),0, width*height/4);
        // No new upload task is added while the queue holds anything. Later frames still overwrite
        // the plane buffers, so a pending task uploads whatever they hold when it runs.
        if(mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    Preview.willDraw = true;
                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLYBuffer, width, height, mTextureYId);
                    // The chroma planes are half width and half height of the luma plane.
                    mTextureUId = OpenGlUtils.loadYUVTexture(mGLUBuffer, width / 2, height / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(mGLVBuffer, width / 2, height / 2, mTextureVId);
                }
            });
        }
    }

    public void setPreviewSize(int width, int height) {
        // Rebuilds buffers and textures only when no RGB buffer exists yet or the size changed;
        // the zero-filled buffer gives the texture its dimensions.
        if(mGLRgbBuffer == null || mPreviewWidth != width || mPreviewHeight != height){
            mPreviewWidth = width;
            mPreviewHeight = height;
            if (!isRenderYuvBuffer) {
                mGLRgbBuffer = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight * 4);
                mTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureId);
            } else {
                mGLYBuffer = ByteBuffer.allocate(mPreviewWidth*mPreviewHeight);
                mGLUBuffer = ByteBuffer.allocate(mPreviewWidth*mPreviewHeight/4);
                mGLVBuffer = ByteBuffer.allocate(mPreviewWidth*mPreviewHeight/4);
                mTextureYId = OpenGlUtils.loadYUVTexture(mGLYBuffer, mPreviewWidth, mPreviewHeight, mTextureYId);
                mTextureUId = OpenGlUtils.loadYUVTexture(mGLUBuffer, mPreviewWidth/2, mPreviewHeight/2, mTextureUId);
                mTextureVId = OpenGlUtils.loadYUVTexture(mGLVBuffer, mPreviewWidth/2, mPreviewHeight/2, mTextureVId);
            }
        }
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getTextureYId() {
        return mTextureYId;
    }

    public int getTextureUId() {
        return mTextureUId;
    }

    public int getTextureVId() {
        return mTextureVId;
    }

    public int getExternalTextureId() {
        return mExternalTextureId;
    }

    public int getProgramId() {
        return mProgramId;
    }

    /**
     * Deletes only texture ids that are not -1, then resets all of them to -1, so a second call
     * deletes no texture again.
     */
    public void onDestroy() {
        GLES20.glDeleteProgram(mProgramId);
        int[] textures = {mTextureId, mTextureYId, mTextureUId, mTextureVId, mExternalTextureId};
        for (int texture : textures) {
            if (texture != -1) {
                GLES20.glDeleteTextures(1, new int[]{texture}, 0);
            }
        }
        mTextureId = mTextureYId = mTextureUId = mTextureVId = mExternalTextureId = -1;
    }

    private void initPreviewBitmapIfNeed(int w, int h) {
        // Replaces the bitmap only when it is missing or sized differently; recycle frees the old
        // bitmap's pixel memory at once.
        if(mPreviewBitmap == null || mPreviewBitmap.getWidth() != w || mPreviewBitmap.getHeight() != h) {
            if (mPreviewBitmap != null) {
                mPreviewBitmap.recycle();
            }
            mPreviewBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }

    public void changePreview() {
        mIsShowBeautyFace = !mIsShowBeautyFace;
    }

    public static void setIsShowBeautyFace(boolean isShowBeautyFace) {
        mIsShowBeautyFace = isShowBeautyFace;
    }

    public static void setIsMirrorMode(boolean isMirrorMode) {
        mIsMirrorMode = isMirrorMode;
    }

    /**
     * Reapplies the current rotation so the 270-degree coordinates switch right away; the static
     * setIsMirrorMode only stores the flag.
     */
    public void setMirrorMode(boolean flag) {
        mIsMirrorMode = flag;
        adjustImageRotation(currentRotation);
    }

    /**
     * GLRenderer calls this with the viewport size it just computed.
     */
    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        setOffset();
    }
}
