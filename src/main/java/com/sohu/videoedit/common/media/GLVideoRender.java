/*
 * Draws decoded YUV video frames onto a SurfaceTexture-backed GL surface through a
 * CGPUImageFilter. A decoder thread hands each frame to onByteAvailable, which crops padded data
 * into yuvBuffer when needed and queues an upload task. On the GL thread, drawFrame runs the
 * queued tasks, then draws the filter with the texture ids and the vertex and texture-coordinate
 * buffers, then swaps buffers. The two runnable queues are the synchronized hand-off between
 * threads, and setFilter and deleteImage also go through mRunOnDraw so their GL calls run on the
 * draw thread. surfaceCreated and onSurfaceChanged must come before drawing, since the filter is
 * initialised and the output size recorded there.
 */
package com.sohu.videoedit.common.media;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;

import com.sohu.videoedit.gpuimage.CGPUImage.CGPUImageFilter;
import com.sohu.videoedit.gpuimage.CGPUImage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;
import com.sohu.qianliyanlib.videoedit.utils.gpuimage.YuvUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 播放器渲染类
 */

public class GLVideoRender extends GLRenderContext {
  private static final String TAG = "GLVideoRender";

  /**
   * Clip-space corners as x,y pairs (bottom-left, bottom-right, top-left, top-right);
   * adjustImageScaling divides these by per-axis ratios to letterbox the picture.
   */
  static final float CUBE[] = {
      -1.0f, -1.0f,
      1.0f, -1.0f,
      -1.0f, 1.0f,
      1.0f, 1.0f,
  };

  private CGPUImageFilter mFilter;

  private final FloatBuffer mGLCubeBuffer;
  private final FloatBuffer mGLTextureBuffer;
  private int mOutputWidth;
  private int mOutputHeight;
  private int mImageWidth;
  private int mImageHeight;

  /**
   * Tasks run on the GL thread before and after the filter draws; runAll drains each queue under
   * its own lock.
   */
  private final Queue<Runnable> mRunOnDraw;
  private final Queue<Runnable> mRunOnDrawEnd;
  private Rotation mRotation;
  private boolean mFlipHorizontal;
  private boolean mFlipVertical;

  private float mBackgroundRed = 0;
  private float mBackgroundGreen = 0;
  private float mBackgroundBlue = 0;

  private int[] mGLTextureId;
  /**
   * Crop target reused across frames; it is only rewritten inside the lock while mRunOnDraw is
   * empty, and a queued upload reads it later.
   */
  private ByteBuffer yuvBuffer;


  /**
   * Chosen from the first frame's colorFormat only; later frames are treated as the same layout,
   * and the flag also selects the chroma path in adjustYuvData.
   */
  private boolean isSemiPlaner = true;
  private boolean hasInitSemiPlaner = false;

  public GLVideoRender(final SurfaceTexture surfaceTexture, CGPUImageFilter filter) {
    super(surfaceTexture);
    if (filter == null) {
      mFilter = new CGPUImageFilter();
    } else {
      mFilter = filter;
    }
    mRunOnDraw = new LinkedList<>();
    mRunOnDrawEnd = new LinkedList<>();

    // Four bytes per float, in native order inside a direct buffer, as GL reads it.
    mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    mGLCubeBuffer.put(CUBE).position(0);
    mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    // Only records rotation and flips here: with no output or image size yet, adjustImageScaling
    // returns early, so the texture-coordinate buffer is first filled once both sizes are known.
    setRotation(Rotation.NORMAL, false, false);

    // Three texture slots, with -1 meaning empty; the upload helpers receive and return this
    // array, and deleteImage checks the third slot to decide how many ids to delete.
    mGLTextureId = new int[3];
    mGLTextureId[0] = -1;
    mGLTextureId[1] = -1;
    mGLTextureId[2] = -1;
  }

  public void surfaceCreated() {
    GLES20.glClearColor(mBackgroundRed, mBackgroundGreen, mBackgroundBlue, 1.0f);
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
      GLES20.glUseProgram(mFilter.getProgram());
      mFilter.onOutputSizeChanged(width, height);
    }
    // Re-fit the quad now that the output size is known.
    adjustImageScaling();
  }

  public void drawFrame() {
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    // Uploads and filter swaps run first, so the draw uses this frame's texture and the current
    // filter.
    runAll(mRunOnDraw);
    if (mFilter != null) {
      mFilter.onDraw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
    }
    runAll(mRunOnDrawEnd);
    swapBuffers();
  }

  public void onByteAvailable(ByteBuffer data, int dataWidth, int dataHeight, int frameWidth, int frameHeight, int colorFormat) {
    if (!hasInitSemiPlaner) {
      isSemiPlaner = YuvUtils.isSemiPlanarYUV(colorFormat);
      hasInitSemiPlaner = true;
    }
    synchronized (mRunOnDraw) {
      // A pending upload still reads yuvBuffer, so this frame is dropped, as below.
      if (!mRunOnDraw.isEmpty()) {
        return;
      }
      // Padded data, with a stride or height larger than the visible frame, is cropped now on the
      // caller's thread. The factor 3/2 holds a full Y plane plus quarter-size chroma, e.g.
      // 1920x1080 needs 3110400 bytes, and the buffer only ever grows.
      if (dataWidth != frameWidth || dataHeight != frameHeight) {
        if (yuvBuffer == null || yuvBuffer.capacity() < frameWidth * frameHeight * 3 / 2) {
          yuvBuffer = ByteBuffer.allocateDirect(frameWidth * frameHeight * 3 / 2);
        }
        yuvBuffer.position(0);

        adjustYuvData(data, dataWidth, dataHeight, frameWidth, frameHeight, yuvBuffer);
      }
    }
    if (mRunOnDraw.isEmpty()) {
      if (dataWidth == frameWidth && dataHeight == frameHeight) {
        // Unpadded frames upload straight from the caller's buffer, which the task keeps
        // referencing until drawFrame runs it.
        runOnDraw(new Runnable() {
          public void run() {
            if (isSemiPlaner){
              mGLTextureId = OpenGlUtils.loadSemiPlanerTexture(data, frameWidth, frameHeight, mGLTextureId);
              // A frame-size change re-fits the quad to the new aspect ratio.
              if (mImageWidth != frameWidth || mImageHeight != frameHeight) {
                mImageWidth = frameWidth;
                mImageHeight = frameHeight;
                adjustImageScaling();
              }
            }else{
              mGLTextureId = OpenGlUtils.loadTexture(data, frameWidth, frameHeight, mGLTextureId);
              if (mImageWidth != frameWidth || mImageHeight != frameHeight) {
                mImageWidth = frameWidth;
                mImageHeight = frameHeight;
                adjustImageScaling();
              }
            }
          }
        });
      } else {
        runOnDraw(new Runnable() {
          public void run() {
            if (isSemiPlaner){
              mGLTextureId = OpenGlUtils.loadSemiPlanerTexture(yuvBuffer, frameWidth, frameHeight, mGLTextureId);
              if (mImageWidth != frameWidth || mImageHeight != frameHeight) {
                mImageWidth = frameWidth;
                mImageHeight = frameHeight;
                adjustImageScaling();
              }
            }else{
              mGLTextureId = OpenGlUtils.loadTexture(yuvBuffer, frameWidth, frameHeight, mGLTextureId);
              if (mImageWidth != frameWidth || mImageHeight != frameHeight) {
                mImageWidth = frameWidth;
                mImageHeight = frameHeight;
                adjustImageScaling();
              }
            }
          }
        });
      }
    }
  }

  /**
   * Crops a buffer whose rows are dataWidth bytes apart down to frameWidth bytes per row. Chroma
   * starts after dataHeight rows; a planar layout copies the U and V planes separately at half
   * width. Example: data 1920x1088, frame 1920x1080 copies 1080 Y rows, then 540 chroma rows
   * starting at offset 2088960.
   */
  private void adjustYuvData(ByteBuffer bufferSrc, int dataWidth, int dataHeight, int frameWidth, int frameHeight, ByteBuffer bufferDest) {
    int i, k;
    // One row at the visible width is the largest piece copied, so one scratch array serves every
    // row.
    byte[] buffTemp = new byte[frameWidth];

    bufferDest.clear();
    bufferDest.position(0);
    for (i = 0; i < frameHeight; i++) {
      k = i * dataWidth;
      // Limit is set before position because position may not exceed the current limit; the other
      // order can throw when the row starts past the old limit.
      bufferSrc.limit(k + frameWidth);
      bufferSrc.position(k);
      bufferSrc.get(buffTemp, 0, frameWidth);
      bufferDest.put(buffTemp);
    }
    // Chroma begins after dataHeight full-stride rows, not after the cropped height.
    int offset = dataWidth * dataHeight;
    int uvFrameHeight = frameHeight >> 1;   // uvHeight = height / 2
    if (isSemiPlaner) {
      for (i = 0; i < uvFrameHeight; i++) {
        k = i * dataWidth + offset;
        bufferSrc.limit(k + frameWidth);
        bufferSrc.position(k);
        bufferSrc.get(buffTemp, 0, frameWidth);
        bufferDest.put(buffTemp);
      }
    } else {
      int halfDataWidth = dataWidth >> 1;
      int halfFrameWidth = frameWidth >> 1;
      // Each planar chroma plane is half stride by half height, e.g. 960x544 gives 522240 bytes
      // for 1920x1088 data.
      int planeSize = halfDataWidth * (dataHeight >> 1);
      for (int plane = 0; plane < 2; plane++) {
        for (i = 0; i < uvFrameHeight; i++) {
          k = offset + plane * planeSize + i * halfDataWidth;
          bufferSrc.limit(k + halfFrameWidth);
          bufferSrc.position(k);
          bufferSrc.get(buffTemp, 0, halfFrameWidth);
          bufferDest.put(buffTemp, 0, halfFrameWidth);
        }
      }
    }
    // Limit becomes the bytes written and position returns to 0, so the upload reads exactly the
    // cropped frame.
    bufferDest.flip();
  }

  public void setFilter(final CGPUImageFilter filter) {
    runOnDraw(new Runnable() {
      @Override
      public void run() {
        // Swapped on the GL thread because destroy and init issue GL calls; the new filter gets
        // the current output size at once, since onSurfaceChanged will not run again for it.
        final CGPUImageFilter oldFilter = mFilter;
        mFilter = filter;
        if (oldFilter != null) {
          oldFilter.destroy();
        }
        if (mFilter != null) {
          mFilter.init();
          GLES20.glUseProgram(mFilter.getProgram());
          mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
        }
      }
    });
  }

  public void deleteImage() {
    runOnDraw(new Runnable() {
      @Override
      public void run() {
        // Deletes three ids when the third slot is set, otherwise only the first two, then marks
        // the deleted slots empty.
        if (mGLTextureId[2] != -1) {
          GLES20.glDeleteTextures(3, mGLTextureId, 0);
          mGLTextureId[0] = -1;
          mGLTextureId[1] = -1;
          mGLTextureId[2] = -1;
        } else {
          GLES20.glDeleteTextures(2, mGLTextureId, 0);
          mGLTextureId[0] = -1;
          mGLTextureId[1] = -1;
        }
      }
    });
  }

  private void adjustImageScaling() {
    float outputWidth = mOutputWidth;
    float outputHeight = mOutputHeight;
    int imageWidth = mImageWidth;
    int imageHeight = mImageHeight;
    // Nothing to fit until both the surface and a frame have given sizes, which also keeps the
    // ratios from dividing by zero.
    if (outputWidth == 0 || outputHeight == 0 || mImageWidth == 0 || mImageHeight == 0) {
      return;
    }
    // A quarter-turn shows the image sideways, so its width and height swap for fitting.
    if (mRotation == Rotation.ROTATION_270 || mRotation == Rotation.ROTATION_90) {
      imageWidth = mImageHeight;
      imageHeight = mImageWidth;
    }
    Log.i(TAG, "adjustImageScaling: " + outputWidth + " " + outputHeight + " " + imageWidth + " " + imageHeight);
    float ratioWidth = 1;
    float ratioHeight = 1;
    // Both orientations fit the same way: scale the image to the output width, and if that is too
    // tall, scale to the height instead. Example: output 1080x1920 and image 1920x1080 give height
    // 607.5, ratios 1 and 3.16, so the quad spans y from -0.316 to 0.316.
    if (outputWidth >= outputHeight) {
      float imageRatio = imageWidth * 1.0f / imageHeight;
      float scaleOutputHeight = outputWidth / imageRatio;
      if (scaleOutputHeight > outputHeight) {
        outputWidth = imageRatio * outputHeight;
        outputHeight = outputHeight;
      } else {
        outputHeight = scaleOutputHeight;
      }
      // Each ratio is output size over fitted size and at least 1, so dividing CUBE by it shrinks
      // the quad and leaves bars.
      ratioWidth = mOutputWidth / outputWidth;
      ratioHeight = mOutputHeight / outputHeight;
    } else {
      float imageRatio = imageWidth * 1.0f / imageHeight;
      float scaleOutputHeight = outputWidth / imageRatio;
      if (scaleOutputHeight > outputHeight) {
        outputWidth = imageRatio * outputHeight;
        outputHeight = outputHeight;
      } else {
        outputHeight = scaleOutputHeight;
      }
      ratioWidth = mOutputWidth / outputWidth;
      ratioHeight = mOutputHeight / outputHeight;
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
    // Texture coordinates are rebuilt here too, so rotation and flip changes only take effect
    // through this method.
    float[] textureCords = TextureRotationUtil.getRotation(mRotation, mFlipHorizontal, mFlipVertical);
    mGLTextureBuffer.put(textureCords).position(0);
  }

  /**
   * Rewrites the shared vertex and texture buffers directly on the calling thread, not through the
   * draw queue.
   */
  public void setRotation(final Rotation rotation) {
    mRotation = rotation;
    adjustImageScaling();
  }

  public void setRotation(final Rotation rotation,
                          final boolean flipHorizontal, final boolean flipVertical) {
    mFlipHorizontal = flipHorizontal;
    mFlipVertical = flipVertical;
    setRotation(rotation);
  }

  /**
   * Protected so subclasses can run GL work on the draw thread the same way.
   */
  protected void runOnDraw(final Runnable runnable) {
    synchronized (mRunOnDraw) {
      mRunOnDraw.add(runnable);
    }
  }

  private void runAll(final Queue<Runnable> queue) {
    // The lock is held while tasks run, so for mRunOnDraw both runOnDraw and onByteAvailable wait
    // until the queue is drained.
    synchronized (queue) {
      while (!queue.isEmpty()) {
        queue.poll().run();
      }
    }
  }

  /**
   * Only clears the CPU-side buffers and the queues: pending uploads, filter swaps and deletions
   * are dropped without running, and no GL object is deleted here.
   */
  public void release() {
    if (mGLCubeBuffer != null) {
      mGLCubeBuffer.clear();
    }
    if (mGLTextureBuffer != null) {
      mGLTextureBuffer.clear();
    }
    if (mRunOnDraw != null) {
      synchronized (mRunOnDraw) {
        mRunOnDraw.clear();
      }
    }
    if (mRunOnDrawEnd != null) {
      synchronized (mRunOnDrawEnd) {
        mRunOnDrawEnd.clear();
      }
    }
  }
}
