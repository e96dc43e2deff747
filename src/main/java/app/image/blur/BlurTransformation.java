package app.image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.engine.Resource;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;

/**
 * Glide transformation that shrinks the bitmap by the sampling factor, then blurs the smaller
 * copy.
 */
public class BlurTransformation implements Transformation<Bitmap> {
    public BitmapPool bitmapPool;
    public static final String ID = "com.sohu.qianfan.net.MyBlurTransformation";
    public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    /**
     * the radius for the blur transform
     */
    public static int DEFAULT_RADIUS = 25;
    /**
     * sampling for the blur transform
     * the higher the size, the less cpu power it uses
     */
    public static int DEFAULT_SAMPLING = 1;

    public Context context;
    public int radius;
    public int sampling;

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Scale image
        Bitmap originalImage = resource.get();

        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        // Sampling must be at least 1. Zero throws on the integer division, and a side shorter
        // than sampling gives a zero size that createBitmap rejects. For example, 1080x720 with
        // sampling 4 gives 270x180.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // A pooled bitmap is reused when one fits; otherwise a new one is made.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling draws the whole source into the smaller bitmap. Bitmap
        // filtering smooths the shrink.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(originalImage, 0, 0, paint);

        // Now create a blurred version
        Bitmap blurImage = null;
        try {
            // RenderScript is tried first. If it throws RSRuntimeException, the plain Java blur
            // runs on the same bitmap.
            blurImage = RSBlur.blur(this.context, bitmap, radius);
        } catch (RSRuntimeException re) {
            blurImage = FastBlur.blur(bitmap, radius, true);
        }

        return BitmapResource.obtain(blurImage, bitmapPool);
    }

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    /**
     * @param context for the transform
     * @param pool    bitmap pool
     */
    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    /**
     * @param context for the transform
     * @param pool    bitmap pool
     * @param radius  the radius for the blur transform
     */
    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, DEFAULT_SAMPLING);
    }

    /**
     * @param context for the transform
     * @param radius  the radius for the blur transform
     */
    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }

    /**
     * @param context  for the transform
     * @param radius   the radius for the blur transform
     * @param sampling the sampling for the blur transform
     *                 the higher the size, the less cpu power it uses
     */
    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    /**
     * @param context  for the transform
     * @param pool     bitmap pool
     * @param radius   the radius for the blur transform
     * @param sampling the sampling for the blur transform
     *                 the higher the size, the less cpu power it uses
     */
    public BlurTransformation(Context context, BitmapPool pool, int radius, int sampling) {
        // Only the application context is kept, so the transformation does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key covers the ID, radius and sampling.
        messageDigest.update(ID_BYTES);
        messageDigest.update((radius + "_" + sampling).getBytes(Key.CHARSET));
    }
}
