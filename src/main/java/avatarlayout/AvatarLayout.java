/*
 * Draws up to five bitmaps as circular avatars, with each subclass placing its circles
 * differently. create picks the subclass and steps down while the list is too short. setSize must
 * run before draw because it fixes radius, which each layoutSlot reads to derive scale and
 * offsets. draw walks the indices; layoutSlot refills the shared Slot with a shader paint and a
 * top-left offset, then drawSlot paints that circle.
 */
package avatarlayout;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class AvatarLayout {

    /**
     * Per-circle state; a layout keeps one instance in the slot field and overwrites it for each
     * index, so its values hold only until the next layoutSlot call.
     */
    public class Slot {
        public final Paint paint = new Paint();
        public final Path path = new Path();
        public float scale;
        public float translateX, translateY;
        public float centerX, centerY, radius;
        public BitmapShader shader;

        public Slot(float translateX, float translateY, float scale) {
            this.translateX = translateX;
            this.translateY = translateY;
            this.scale = scale;
        }

        /**
         * Centres the circle on the bitmap with the shorter half side as radius, e.g. 200x100
         * gives centre (100, 50) and radius 50; a new shader is built on every call.
         */
        public void setBitmap(Bitmap bitmap) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setAntiAlias(true);
            paint.setPathEffect(new CornerPathEffect(10));
            paint.setShader(shader);

            centerY = bitmap.getHeight() / 2f;
            centerX = bitmap.getWidth() / 2f;
            radius = Math.min(centerX, centerY);
        }
    }


    /**
     * Receives the constructor's first argument, which create fills with its height argument.
     */
    public int count;
    public List<Bitmap> bitmaps;

    public Slot slot;

    public final int offset = 0;
    public int viewWidth;
    public int viewHeight;

    /**
     * Circle radius in view pixels; zero until setSize runs.
     */
    public float radius;


    public AvatarLayout(int count, List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        this.count = count;
    }

    /**
     * Fits getRows diameters plus one gap per row boundary into the shorter side, subtracting the
     * gap's absolute value: 100x100 with 2 rows and gap -4 gives (100 - 4) / 4 = 24, and one row
     * gives 50.
     */
    public float computeRadius() {
        // 计算公式反推: 2*radius*rows + |gap*(rows-1)| = min(viewWidth,viewHeight)
        int gap = getGap() * (getRows() - 1);
        return (float) (Math.min(viewWidth, viewHeight) - Math.abs(gap)) / (2 * getRows());
    }

    public abstract void draw(Canvas canvas);

    public abstract Slot layoutSlot(int index, Slot slot);

    /**
     * Call again on every resize, since radius is computed nowhere else.
     */
    public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        radius = computeRadius();
    }

    public abstract int getRows();

    public abstract int getCount();

    public int getGap() {
        return 0;
    }


    /**
     * Sets the anti-alias flag on every paint drawn while the filter is on the canvas, clearing no
     * flags.
     */
    public static final DrawFilter ANTIALIAS_FILTER = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

    /**
     * Falls back one count at a time: FIVE with three bitmaps recurses to FOUR, then THREE, and
     * returns ThreeAvatarLayout. ONE and unknown counts skip the size check.
     */
    public static AvatarLayout create(int layoutCount, int height, @NonNull List<Bitmap> bitmaps) {
        int bitmapsSize = bitmaps.size();
        switch (layoutCount) {
            case AvatarLayoutConstants.ONE:
                return new SingleAvatarLayout(height, bitmaps);
            case AvatarLayoutConstants.TWO:
                if (bitmapsSize < AvatarLayoutConstants.TWO) {
                    return create(AvatarLayoutConstants.ONE, height, bitmaps);
                }
                return new TwoAvatarLayout(height, bitmaps);
            case AvatarLayoutConstants.THREE:
                if (bitmapsSize < AvatarLayoutConstants.THREE) {
                    return create(AvatarLayoutConstants.TWO, height, bitmaps);
                }
                return new ThreeAvatarLayout(height, bitmaps);
            case AvatarLayoutConstants.FOUR:
                if (bitmapsSize < AvatarLayoutConstants.FOUR) {
                    return create(AvatarLayoutConstants.THREE, height, bitmaps);
                }
                return new FourAvatarLayout(height, bitmaps);
            case AvatarLayoutConstants.FIVE:
                if (bitmapsSize < AvatarLayoutConstants.FIVE) {
                    return create(AvatarLayoutConstants.FOUR, height, bitmaps);
                }
                return new FiveAvatarLayout(height, bitmaps);
            default:
                return new SingleAvatarLayout(height, bitmaps);
        }
    }
}
