/*
 * Renders decoded YUV video frames through a GPUImage filter on an OpenGL ES surface.
 * onByteAvailable queues a task that converts the frame to ARGB, uploads it as a texture and
 * refits the geometry when the frame size changes. drawFrame, on the GL thread, runs the queued
 * tasks and then draws the texture through the filter. Output size, image size, rotation, flips
 * and scale type together decide the vertex and texture coordinates that adjustImageScaling
 * rewrites. surfaceCreated and onSurfaceChanged must run before drawing, and filter swaps and
 * texture deletion go through the same queue so they run with the GL context current.
 */
package com.sohu.qianliyanlib.videoedit.utils.gpuimage;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

public class GPUImageRendererDecoder
{
  public static final int NO_IMAGE = -1;
  /**
   * Four corners of a quad covering the full clip space, as x,y pairs: bottom-left, bottom-right,
   * top-left, top-right.
   */
  static final float CUBE[] = new float[]{
      -1.0f, -1.0f, 1.0f, -1.0f,
      -1.0f, 1.0f, 1.0f, 1.0f,
  };
  /**
   * Tasks posted from other threads and run by drawFrame before drawing; access is guarded by
   * locking the queue itself.
   */
  private GPUImageFilter mFilter; private final Queue<Runnable> mRunOnDraw;
  private final Queue<Runnable> mRunOnDrawEnd;
  private Rotation mRotation;
  private boolean mFlipHorizontal;
  private boolean mFlipVertical;
  private GPUImage.ScaleType mScaleType;
  private float mBackgroundRed;
  private float mBackgroundGreen;
  private float mBackgroundBlue;
  /**
   * Texture holding the latest frame, -1 (NO_IMAGE) when none is loaded.
   */
  private int mGLTextureId;
  /**
   * ARGB pixels of the latest frame; it grows to fit the largest frame seen and is otherwise
   * reused.
   */
  private IntBuffer mGLRgbBuffer;
  private int mOutputWidth;
  private int mOutputHeight;
  private int mImageWidth;
  private int mImageHeight;
  /**
   * Total nanoseconds spent in YUV-to-ARGB conversion, summed over every converted frame.
   */
  private long timeCostYuv2rgb;
  private final FloatBuffer mGLCubeBuffer;
  private final FloatBuffer mGLTextureBuffer;

  public GPUImageRendererDecoder(GPUImageFilter filter)
  {
    this.mGLTextureId = -1;
    this.mScaleType = GPUImage.ScaleType.CENTER_CROP;
    this.mBackgroundRed = 0.0f;
    this.mBackgroundGreen = 0.0f;
    this.mBackgroundBlue = 0.0f;
    this.timeCostYuv2rgb = 0L;
    this.mFilter = filter;
    if (filter == null) {
      this.mFilter = new GPUImageFilter();
    }
    this.mRunOnDraw = new LinkedList();
    this.mRunOnDrawEnd = new LinkedList();

    // Direct, native-order buffers so GL can read them; 4 bytes per float.
    this.mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    ((Buffer) this.mGLCubeBuffer.put(CUBE)).position(0);
    this.mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    // This fills the texture buffer and sizes the cube; with no image or output size yet the
    // ratios come out as float NaN rather than an exception, and they are recomputed once a frame
    // or surface size arrives.
    setRotation(Rotation.NORMAL, false, false);
    this.timeCostYuv2rgb = 0L;
  }

  public long getTimeCostYuv2rgb()
  {
    return this.timeCostYuv2rgb;
  }

  public void surfaceCreated()
  {
    GLES20.glClearColor(this.mBackgroundRed, this.mBackgroundGreen, this.mBackgroundBlue, 1.0F);
    // The quad is flat, so depth testing is off.
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    if (this.mFilter != null) {
      this.mFilter.init();
    }
  }

  public void onSurfaceChanged(int width, int height) {
    this.mOutputWidth = width;
    this.mOutputHeight = height;
    GLES20.glViewport(0, 0, width, height);
    if (this.mFilter != null) {
      // The filter's program is made current before it is told the new size.
      GLES20.glUseProgram(this.mFilter.getProgram());
      this.mFilter.onOutputSizeChanged(width, height);
    }
    // A new output size changes the crop or fit, so the coordinates are recomputed.
    adjustImageScaling();
  }

  public void drawFrame()
  {
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    // Pending tasks run first so a newly uploaded frame or swapped filter is used in this same
    // draw.
    runAll(this.mRunOnDraw);
    if (this.mFilter != null) {
      this.mFilter.onDraw(this.mGLTextureId, this.mGLCubeBuffer, this.mGLTextureBuffer);
    }
    runAll(this.mRunOnDrawEnd);
  }

  private void runAll(Queue<Runnable> queue)
  {
    // The lock is held while tasks run, so posting from another thread waits until the queue is
    // drained.
    synchronized (queue) {
      while (!queue.isEmpty())
        queue.poll().run();
    }
  }

  public void onByteAvailable(final byte[] data, final int left, final int top, final int right, final int bottom, final int stride, final int sliceHeight, final int frameWidth, final int frameHeight, final boolean isSemiPlanar)
  {
    // Allocated on the first frame, and again when a frame needs more room than the buffer has.
    if (this.mGLRgbBuffer == null || this.mGLRgbBuffer.capacity() < frameWidth * frameHeight) {
      this.mGLRgbBuffer = IntBuffer.allocate(frameWidth * frameHeight);
    }

    // Only one task is queued at a time: while an earlier frame or any other task still waits for
    // drawFrame, this frame is dropped. The task keeps a reference to data and converts it only
    // when it runs.
    if (this.mRunOnDraw.isEmpty())
      runOnDraw(new Runnable()
      {
        public void run()
        {
          long start = System.nanoTime();
          if (isSemiPlanar)
            YuvUtils.YUV420SemiPtoARGB(data, frameWidth, frameHeight, stride, sliceHeight, GPUImageRendererDecoder.this.mGLRgbBuffer.array());
          else {
            YuvUtils.YUV420PtoARGB(data, frameWidth, frameHeight, stride, sliceHeight, GPUImageRendererDecoder.this.mGLRgbBuffer.array());
          }
          GPUImageRendererDecoder.this.timeCostYuv2rgb += System.nanoTime() - start;
          // loadTexture is given the current id together with the pixels, and its result becomes
          // the new id.
          GPUImageRendererDecoder.this.mGLTextureId = OpenGlUtilsCommon.loadTexture(GPUImageRendererDecoder.this.mGLRgbBuffer, frameWidth, frameHeight, GPUImageRendererDecoder.this.mGLTextureId);

          // Geometry is refitted only when the frame size changes, for example from 640x480 to
          // 1280x720.
          if ((GPUImageRendererDecoder.this.mImageWidth != frameWidth) || (GPUImageRendererDecoder.this.mImageHeight != frameHeight)) {
            GPUImageRendererDecoder.this.mImageWidth = frameWidth;
            GPUImageRendererDecoder.this.mImageHeight = frameHeight;
            GPUImageRendererDecoder.this.adjustImageScaling();
          }
        }
      });
  }

  public void setFilter(final GPUImageFilter filter)
  {
    runOnDraw(new Runnable()
    {
      public void run()
      {
        // Runs on the GL thread: the old filter is destroyed before the new one is initialised and
        // given the current output size; a null filter makes drawFrame skip drawing.
        GPUImageFilter oldFilter = GPUImageRendererDecoder.this.mFilter;
        GPUImageRendererDecoder.this.mFilter = filter;
        if (oldFilter != null) {
          oldFilter.destroy();
        }
        if (GPUImageRendererDecoder.this.mFilter != null) {
          GPUImageRendererDecoder.this.mFilter.init();
          GLES20.glUseProgram(GPUImageRendererDecoder.this.mFilter.getProgram());
          GPUImageRendererDecoder.this.mFilter.onOutputSizeChanged(GPUImageRendererDecoder.this.mOutputWidth, GPUImageRendererDecoder.this.mOutputHeight);
        }
      }
    });
  }

  public void deleteImage()
  {
    runOnDraw(new Runnable()
    {
      public void run()
      {
        // Deleting a texture needs the GL context, hence the deferral; the id goes back to -1
        // (NO_IMAGE).
        GLES20.glDeleteTextures(1, new int[] { GPUImageRendererDecoder.this.mGLTextureId }, 0);
        GPUImageRendererDecoder.this.mGLTextureId = -1;
      }
    });
  }

  private void adjustImageScaling() {
    float outputWidth = this.mOutputWidth;
    float outputHeight = this.mOutputHeight;
    // For a quarter turn the image's axes lie along swapped screen axes, so output width and
    // height are swapped.
    if ((this.mRotation == Rotation.ROTATION_270) || (this.mRotation == Rotation.ROTATION_90)) {
      outputWidth = this.mOutputHeight;
      outputHeight = this.mOutputWidth;
    }

    float ratio1 = outputWidth / this.mImageWidth;
    float ratio2 = outputHeight / this.mImageHeight;
    // Scaling by the larger ratio makes the image cover the output in both directions. Example:
    // output 1080x1920, image 640x480, no rotation: ratios 1.6875 and 4, so the image becomes
    // 2560x1920, giving ratioWidth about 2.370 and ratioHeight 1.
    float ratioMax = Math.max(ratio1, ratio2);
    int imageWidthNew = Math.round(this.mImageWidth * ratioMax);
    int imageHeightNew = Math.round(this.mImageHeight * ratioMax);

    float ratioWidth = imageWidthNew / outputWidth;
    float ratioHeight = imageHeightNew / outputHeight;

    float[] cube = CUBE;
    float[] textureCords = TextureRotationUtil.getRotation(this.mRotation, this.mFlipHorizontal, this.mFlipVertical);
    // CENTER_CROP pulls texture coordinates inward to sample only the middle; in the example
    // distHorizontal is about 0.289, so x runs from 0.289 to 0.711 and distVertical is 0.
    if (this.mScaleType == GPUImage.ScaleType.CENTER_CROP) {
      float distHorizontal = (1.0F - 1.0F / ratioWidth) / 2.0F;
      float distVertical = (1.0F - 1.0F / ratioHeight) / 2.0F;
      textureCords = new float[] { addDistance(textureCords[0], distHorizontal), addDistance(textureCords[1], distVertical), addDistance(textureCords[2], distHorizontal), addDistance(textureCords[3], distVertical), addDistance(textureCords[4], distHorizontal), addDistance(textureCords[5], distVertical), addDistance(textureCords[6], distHorizontal), addDistance(textureCords[7], distVertical) };
    } else {
      // Other scale types shrink the quad instead: x is divided by ratioHeight and y by
      // ratioWidth, so in the example x stays at plus or minus 1 and y becomes about plus or minus
      // 0.422.
      cube = new float[] { CUBE[0] / ratioHeight, CUBE[1] / ratioWidth, CUBE[2] / ratioHeight, CUBE[3] / ratioWidth, CUBE[4] / ratioHeight, CUBE[5] / ratioWidth, CUBE[6] / ratioHeight, CUBE[7] / ratioWidth };
    }

    ((Buffer) this.mGLCubeBuffer).clear();
    ((Buffer) this.mGLCubeBuffer.put(cube)).position(0);
    ((Buffer) this.mGLTextureBuffer).clear();
    ((Buffer) this.mGLTextureBuffer.put(textureCords)).position(0);
  }

  private float addDistance(float coordinate, float distance) {
    // Each coordinate is expected to be 0 or 1: 0 moves inward to distance, anything else to 1
    // minus distance.
    return coordinate == 0.0F ? distance : 1.0F - distance;
  }

  public void setRotation(Rotation rotation) {
    this.mRotation = rotation;
    adjustImageScaling();
  }

  public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical)
  {
    // The flips are stored first because setRotation(rotation) recomputes the coordinates from
    // them.
    this.mFlipHorizontal = flipHorizontal;
    this.mFlipVertical = flipVertical;
    setRotation(rotation);
  }

  protected void runOnDraw(Runnable runnable) {
    synchronized (this.mRunOnDraw) {
      this.mRunOnDraw.add(runnable);
    }
  }

  /**
   * Resets the coordinate buffers' position and limit and drops pending tasks without running
   * them.
   */
  public void release() {
    if (this.mGLCubeBuffer != null) {
      ((Buffer) this.mGLCubeBuffer).clear();
    }
    if (this.mGLTextureBuffer != null) {
      ((Buffer) this.mGLTextureBuffer).clear();
    }
    if (this.mRunOnDraw != null) {
      synchronized (this.mRunOnDraw) {
        this.mRunOnDraw.clear();
      }
    }
    if (this.mRunOnDrawEnd != null) {
      synchronized (this.mRunOnDrawEnd) {
        this.mRunOnDrawEnd.clear();
      }
    }
  }
}
