/*
 * Places five circles roughly on a pentagon, with two side circles, one top-centre circle and two
 * bottom circles, each set by the top-left corner of its 2*radius square. radius comes from this
 * class's own computeRadius, which ignores getGap and getRows. draw needs at least five bitmaps,
 * since layoutSlot reads indices 0 to 4 with List.get.
 */
package avatarlayout;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

public class FiveAvatarLayout extends AvatarLayout {

    public FiveAvatarLayout(int count, List<Bitmap> bitmaps) {
        super(count, bitmaps);
    }

    /**
     * One fifth of the shorter side, so 2.5 diameters span it; a side of 100 gives radius 20.
     */
    @Override
    public float computeRadius() {

        // 计算公式:
        // 边长/(2*2.5)
        return Math.min(viewWidth, viewHeight) / 2.5f / 2f;
    }

    @Override
    public int getGap() {
        return -4;
    }

    @Override
    public int getRows() {
        return 3;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Slot layoutSlot(int index, Slot slot) {
        Bitmap bitmap = bitmaps.get(index);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int bitmapSize = Math.min(width, height);
        float scale = radius * 2 / bitmapSize;

        // The drawn circle always has this radius, since scale maps every bitmap onto the
        // circle diameter.
        float maxRadius = radius; // 圆半径
        // 算出三角形斜边长度
        float hypotenuse = viewHeight / 2 - maxRadius;
        // 18度角
        float angle = (float) (Math.PI / 10);
        float translateX = 0;
        float translateY = 0;

        // viewHeight / 2 and viewWidth / 2 are integer divisions, so odd sizes truncate first. At
        // 100x100 with radius 20 the hypotenuse is 30, so slots 0 and 1 get y = 50 - 0.309*30 - 20
        // ≈ 20.7. Slot 2 sits at (30, 0). Slots 3 and 4 get x = 50 ∓ 0.588*30 - 20, about 12.4 and
        // 47.6, with y = 60.
        switch (index) {
            case 0:
                translateX = 0;
                // 算出第一个圆垂直偏移量
                translateY = viewHeight / 2 - (float) Math.sin(angle) * hypotenuse - maxRadius;
                break;
            case 1:
                // 要距离右边2个最大半径处
                translateX = viewWidth - 2 * maxRadius;
                // 垂直偏移量与第一个圆相同
                translateY = viewHeight / 2 - (float) Math.sin(angle) * hypotenuse - maxRadius;
                break;
            case 2:
                translateX = viewWidth / 2 - maxRadius;
                translateY = 0;
                break;
            case 3:
                translateX = viewWidth / 2 - (float) Math.sin(2 * angle) * hypotenuse - maxRadius;
                translateY = viewHeight - 2 * maxRadius;
                break;
            case 4:
                translateX = viewWidth / 2 + (float) Math.sin(2 * angle) * hypotenuse - maxRadius;
                translateY = viewHeight - 2 * maxRadius;
                break;
        }

        // Reuses the passed slot instead of allocating, so draw works with a single instance.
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
        // Layout must precede drawing for each index because the slot is overwritten each time.
        for (int i = 0, s = getCount(); i < s; i++) {
            slot = layoutSlot(i, slot);
            drawSlot(canvas, slot);
        }
    }


    /**
     * save and restore confine the translate and scale to this circle; under the scale, the circle
     * of slot.radius bitmap pixels becomes 2*radius view pixels wide.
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
