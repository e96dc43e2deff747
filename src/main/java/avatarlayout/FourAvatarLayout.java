/*
 * Arranges four circles in a 2x2 grid, each placed by the top-left corner of its 2*radius square.
 * radius is fitted to the view height only. layoutSlot needs at least four bitmaps.
 */
package avatarlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

public class FourAvatarLayout extends AvatarLayout {

    public FourAvatarLayout(int count, List<Bitmap> bitmaps) {
        super(count, bitmaps);
    }

    @Override
    public int getRows() {
        return 2;
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Uses viewHeight rather than the shorter side: (h - 4) / 4, so a height of 100 gives 24
     * whatever the width.
     */
    @Override
    public float computeRadius() {
        return (float) (viewHeight - Math.abs(getGap())) / (2 * getRows());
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

        float translateX = 0;
        float translateY = 0;

        // The drawn circle always has this radius, since scale maps every bitmap onto the diameter.
        float maxRadius = radius; // 圆半径

        // With radius 24 the corners are (4, 0), (52, 0), (4, 52) and (52, 52). The columns touch
        // at x = 52, and the rows leave a 4-pixel gap between y = 48 and 52. Index 1 keeps
        // translateY at its initial 0.
        switch (index) {
            case 0:
                translateX += Math.abs(getGap());
                translateY = 0;
                break;
            case 1:
                translateX += maxRadius * 2 + Math.abs(getGap());
                break;
            case 2:
                translateX += Math.abs(getGap());
                translateY += maxRadius * 2 + Math.abs(getGap());
                break;
            case 3:
                translateX += maxRadius * 2 + Math.abs(getGap());
                translateY += maxRadius * 2 + Math.abs(getGap());
                break;
        }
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
        // getCount is fixed at 4, so four bitmaps are read whatever the list length.
        for (int i = 0, s = getCount(); i < s; i++) {
            slot = layoutSlot(i, slot);
            drawSlot(canvas, slot);
        }
    }


    /**
     * Shifts to the slot corner and scales bitmap pixels to view pixels before drawing the
     * shader-filled circle; restore undoes both.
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
