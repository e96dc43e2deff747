/*
 * Places three circles as a triangle, one on top and two side by side below, pulled a few pixels
 * together vertically. radius comes from the base computeRadius with two rows and gap -4, so a
 * 100-pixel side gives 24. layoutSlot needs at least three bitmaps.
 */
package avatarlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

public class ThreeAvatarLayout extends AvatarLayout {

    public ThreeAvatarLayout(int count, List<Bitmap> bitmaps) {
        super(count, bitmaps);
    }

    @Override
    public int getRows() {
        return 2;
    }

    @Override
    public int getCount() {
        return 3;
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

        // The drawn circle always has this radius, since scale maps every bitmap onto the diameter.
        float maxRadius = radius; // 圆半径

        float translateX = 0;
        float translateY = 0;
        // Integer arithmetic shapes the offsets. Math.abs(getGap()) / 2 is 2, and the vertical
        // nudge casts radius*sin(60°) to int before dividing by 4. With radius 24: 20.8 becomes
        // 20, then 5, so slot 0 sits at (28, 5) and slots 1 and 2 at (2, 47) and (50, 47).
        switch (index) {
            case 0:
                translateX += maxRadius + Math.abs(getGap());
                translateY = (int) (maxRadius * Math.sin(Math.PI / 3)) / 4;
                break;
            case 1:
                translateX += Math.abs(getGap()) / 2;
                translateY = maxRadius * 2 + Math.abs(getGap()) - (int) (maxRadius * Math.sin(Math.PI / 3)) / 4;
                break;
            case 2:
                translateX += maxRadius * 2 + Math.abs(getGap()) / 2;
                translateY = maxRadius * 2 + Math.abs(getGap()) - (int) (maxRadius * Math.sin(Math.PI / 3)) / 4;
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
        // Layout then draw per index, since slot holds only the current circle.
        for (int i = 0, s = getCount(); i < s; i++) {
            slot = layoutSlot(i, slot);
            drawSlot(canvas, slot);
        }
    }


    /**
     * Applies the slot's offset and scale, then draws in bitmap coordinates; restore drops the
     * transforms.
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
