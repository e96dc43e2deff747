package animation.frame;

import android.graphics.Canvas;

/**
 * Supplies frames to draw onto a canvas.
 */
public interface FrameCallback {
  /**
   * Draws the next frame of the animation sequence.
   *
   * @param canvas Canvas to draw on.
   */
  void drawFrame(Canvas canvas , long timestamp);

  /** @return true if ready to draw frame */
  boolean isReady();
}
