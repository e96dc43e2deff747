/*
 * Interpolator that rises from 0 to 1 along a curve that starts with zero slope and then slows
 * exponentially.
 */
package app.ui;

import android.view.animation.Interpolator;

public class OvershootInterpolator2 implements Interpolator{


  public static final float stretch = 8.0f;
  public static final float normalizer;
  public static final float offset;

  public OvershootInterpolator2(){}

  static {
    // Scales the curve so input 1 maps to 1; curve(1) is about 0.9994 because exp(-7) is small.
    normalizer = 1f / overshootCurve(1f);
    offset = 1f - normalizer * overshootCurve(1f);
  }

  public static float overshootCurve(float time) {
    time *= stretch;

    if (time < 1) {
      // At scaled time 1 this gives exp(-1), equal to start, so the two pieces join.
      return time - (1 - (float) Math.exp(-time));
    } else {
      // 1/e
      final float start = 0.36787945f;
      float x = (time - 1);

      return start + (1 - (float) java.lang.Math.exp(-x)) * (1 - start);
    }
  }

  public float getInterpolation(float input) {
    float result = normalizer * overshootCurve(input);
    if (result > 0) {
      return result + offset;
    } else {
      return result;
    }
  }
}
