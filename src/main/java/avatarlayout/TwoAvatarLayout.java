/*
 * Places two circles side by side, one radius down from the top. radius comes from the base
 * computeRadius with two rows, so each diameter is about half the shorter side. layoutSlot needs
 * at least two bitmaps.
 */
package avatarlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

public class TwoAvatarLayout extends AvatarLayout {

    public TwoAvatarLayout(int count, List<Bitmap> bitmaps) {
        super(count, bitmaps);
    }

    @Override
    public int getRows() {
        return 2;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getGap() {
        return -4;
    }

    @Override
    public Slot layoutSlot(int index, Slot slot) {
        Bitmap bitmap = bitmaps.get(index);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int bitmapSize = Math.min(width, height);

        float scale = radius * 2 / bitmapSize;

        float maxRadius = radius; // 圆半径

        float translateX = 0;
        // Starting one radius down puts the circles at y 24 to 72 in a 100-pixel square view,
        // where radius is 24.
        float translateY = maxRadius;

        // Index 0 starts at 4 / 2 = 2 and index 1 at 48 + 4 = 52, so with radius 24 the circles
        // span x 2 to 50 and 52 to 100.
        if (index == 0) {
            translateX += Math.abs(getGap()) / 2;
        } else {
            translateX += maxRadius * 2 + Math.abs(getGap());
        }

        // The slot is null only on the first call from draw, since draw stores each returned slot
        // in the field.
        if (slot == null) {
            slot = new Slot(translateX, translateY, scale);
        } else {
            slot.translateX = translateX;
            slot.translateY = translateY;
            slot.scale = scale;
        }

        slot.setBitmap(bitmap);
        return slot;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }
        for (int i = 0, s = getCount(); i < s; i++) {
            slot = layoutSlot(i, slot);
            drawSlot(canvas, slot);
        }
    }


    /**
     * Offsets, scales and draws one circle; save and restore keep the transforms local.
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
