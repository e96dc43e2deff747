package animation.frame;

import android.graphics.Canvas;

/**
 * Encapsulates a method for rendering a sequence of frames onto a canvas.
 */
public interface FrameAnimator {

  /**
   * Renders the next frame of an animation sequence onto the supplied canvas.
   *
   * @param canvas the canvas on which to draw the next frame
   */
  void draw(Canvas canvas);

  /** release resources */
  void release();

  /**
   * Provides a callback handler which can supply frames to render.
   *
   * @param frameCallback the callback handler
   */
  void setFrameCallback(FrameCallback frameCallback);

  /**
   * Starts the frame sequence. Frames come from the callback given to setFrameCallback.
   */
  void start();

  /**
   * Stops the frame sequence. Use release() to free resources.
   */
  void stop();
}
