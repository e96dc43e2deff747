/*
 * Draws the first bitmap as one circle filling the shorter side of the view at the origin; the
 * base computeRadius with one row and gap 0 gives min(width, height) / 2.
 */
package avatarlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

public class SingleAvatarLayout extends AvatarLayout {

    public SingleAvatarLayout(int count, List<Bitmap> bitmaps) {
        super(count, bitmaps);
    }

    @Override
    public int getRows() {
        return 1;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Slot layoutSlot(int index, Slot slot) {
        Bitmap bitmap = bitmaps.get(index);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Maps the bitmap's shorter side onto the diameter: a 100x100 view and a 200x300 bitmap
        // give radius 50 and scale 100 / 200 = 0.5.
        float scale = radius * 2 / Math.min(width, height);
        if (slot == null) {
            slot = new Slot(0, 0, scale);
        } else {
            slot.translateX = 0;
            slot.translateY = 0;
            slot.scale = scale;
        }

        slot.setBitmap(bitmap);
        return slot;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null or empty list draws nothing, so a layout created with no bitmaps is harmless to
        // draw.
        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }
        for (int i = 0, s = getCount(); i < s; i++) {
            slot = layoutSlot(i, slot);
            drawSlot(canvas, slot);
        }
    }

    /**
     * With zero offsets this only scales and recentres the circle.
     */
    public final void drawSlot(Canvas canvas, Slot slot) {
        canvas.save();
        canvas.translate(slot.translateX, slot.translateY);
        canvas.scale(slot.scale, slot.scale);
        // Brings the circle, centred on a longer bitmap's middle, to the slot's own square.
        canvas.translate(slot.radius - slot.centerX, slot.radius - slot.centerY);
        canvas.setDrawFilter(ANTIALIAS_FILTER);
        canvas.drawCircle(slot.centerX, slot.centerY, slot.radius, slot.paint);
        canvas.restore();
    }
}
