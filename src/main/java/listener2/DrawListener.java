/*
 * Callback that draws onto a canvas within a given rectangle.
 */
package listener2;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface DrawListener {

    void onDraw(Canvas canvas, RectF drawRect);
}
