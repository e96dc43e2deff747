/*
 * Supplies a FrameCallback, the object that draws frames and reports readiness.
 */
package animation.frame;

public interface FrameCallbackProvider {
  FrameCallback getFrameCallback();
}
