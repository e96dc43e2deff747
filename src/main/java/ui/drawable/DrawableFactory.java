/*
 * Builds a solid-color oval drawable whose intrinsic size and bounds are both size by size pixels,
 * so it can be drawn without further layout.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {

  public static Drawable createCircleDrawable(int color, int size){
    GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,null);
    shape.setShape(GradientDrawable.OVAL);

    shape.setSize(size,size);
    shape.setColor(color);
    shape.setBounds(0 , 0 , shape.getIntrinsicWidth() , shape.getIntrinsicWidth());
    return shape;
  }
}
