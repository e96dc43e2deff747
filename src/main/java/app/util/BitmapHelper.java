/*
 * Static Android bitmap helpers that decode images from files, resources and content URIs,
 * re-encode them as PNG or size-capped JPEG, and reshape them with centre crops, ratio crops,
 * circular masks, blurs and rotations. The background setters chain several helpers on an
 * AsyncTask worker thread. blurToScreenSize trims a bitmap to the screen's aspect ratio and blurs
 * it, and cropToRatio keeps a fraction of its height. The result is then set as a View background
 * on the main thread and reported through BitmapCallback. The URL route first downloads the file
 * through Glide and decodes it. Methods with a recycle flag free their input bitmap, so callers
 * must not use it afterwards.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bumptech.glide.Glide;
import com.medivh.libjepgturbo.jepgcompress.CompressCore;
import com.sohu.qianfan.base.BaseApplication;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import app.log.qf.Logger;
import app.runtime.DeviceInfo;
import app.util2.DensityUtil;
import app.util2.IoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapHelper {

    /**
     * Passed as the second argument to every FastBlur.blur call in this class.
     */
    private static final int RATIO = 16;

    /**
     * Receives the processed bitmap, which may be null. setBlurredBackground calls it on the main
     * thread, while the URL route of setBackgroundFromBitmapOrUrl calls it on the worker thread
     * before cropping.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }


    /**
     * The synchronized lock only covers scheduling the task; blurring and cropping run after the
     * method returns. A null bitmap does nothing at all and never invokes callback.
     */
    public static synchronized void setBlurredBackground(final Context context, Bitmap bitmap, final View view, int maxHeight, boolean isFromTop, int blurRadius, final BitmapCallback callback) {
        if (context == null) {
            return;
        }
        final int finalMaxHeight = maxHeight;
        // Fraction of the screen height to keep, forced to float division by the + 0.0f terms: a
        // converted height of 600 on a 1920 screen gives 0.3125. A maxHeight of 0 or less keeps
        // the full height (1).
        final float ratio = finalMaxHeight > 0 ? (DensityUtil.dpToPx(context, finalMaxHeight) + 0.0f) / (DeviceInfo.getInstance().getScreenHeight() + 0.0f) : 1;
        if (bitmap != null) {
            new AsyncTask<Bitmap, String, Bitmap>() {

                @Override
                public Bitmap doInBackground(Bitmap... params) {
                    if (params[0] == null) {
                        return null;
                    }
                    // blurRadius goes to blurToScreenSize in its topColor position, where it is
                    // set as the paint colour of the overlay rect. false leaves params[0]
                    // unrecycled, so the caller's bitmap stays usable.
                    Bitmap result = blurToScreenSize(params[0], context.getResources(), blurRadius, false);
                    // isFromTop lands in cropToRatio's isFromCen slot. true keeps the top of the
                    // image and false keeps the bottom; the crop always works on height.
                    result = cropToRatio(result, ratio, true, isFromTop);
                    return result;
                }

                @Override
                public void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    // A null result, which blurToScreenSize returns after an Error, leaves the
                    // background unchanged but is still passed to callback.
                    if (view != null && result != null) {
                        view.setBackgroundDrawable(new BitmapDrawable(result));
                    }
                    if (callback != null) callback.onBitmapReady(result);
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
        }


    }

    /**
     * When both bitmap and view are non-null, the bitmap is only cropped, not blurred, and
     * callback is never called. Otherwise url is downloaded, blurred with defColor as overlay,
     * reported to callback, cropped and applied. A non-null bitmap with a null view therefore
     * falls to the url route. Both tasks use execute, the serial executor, unlike
     * setBlurredBackground.
     */
    public static synchronized void setBackgroundFromBitmapOrUrl(final Context context, Bitmap bitmap, final String url, final View view, int finalMaxHeight, boolean isFromTop, final int defColor, final BitmapCallback callback) {
        if (context == null) {
            return;
        }
        final float ratio = finalMaxHeight > 0 ? (DensityUtil.dpToPx(context, finalMaxHeight) + 0.0f) / (DeviceInfo.getInstance().getScreenHeight() + 0.0f) : 1;
        if (bitmap != null && view != null) {
            new AsyncTask<Bitmap, String, Drawable>() {
                @Override
                public Drawable doInBackground(Bitmap... params) {
                    if (params[0] == null) {
                        return null;
                    }
                    Bitmap result = cropToRatio(params[0], ratio, true, isFromTop);
                    Drawable defDrawable = new BitmapDrawable(result);
                    return defDrawable;
                }

                @Override
                public void onPostExecute(Drawable drawable) {
                    super.onPostExecute(drawable);
                    if (drawable != null && view != null) {
                        view.setBackgroundDrawable(drawable);
                    }
                }
            }.execute(bitmap);
        } else {
            // With no usable bitmap route and an empty url, nothing runs and callback is never
            // called.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            new AsyncTask<String, String, Drawable>() {
                @Override
                public Drawable doInBackground(String... strings) {
                    if (TextUtils.isEmpty(strings[0])) {
                        return null;
                    }
                    File file = null;
                    try {
                        // Integer.MIN_VALUE for both sizes is Glide's original-size value. get()
                        // blocks until the file is available, so this must stay on the worker
                        // thread; any failure is printed and ends in a null drawable.
                        file = Glide.with(context).download(strings[0]).submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (file == null) {
                        return null;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    // The bitmap decoded from the file is recycled here. A failed decode reaches
                    // blurToScreenSize as null and comes back null.
                    bitmap = blurToScreenSizeAndRecycle(bitmap, context.getResources(), defColor);
                    // callback gets the blurred but uncropped bitmap on the worker thread, so a
                    // listener must not touch views directly.
                    if (callback != null) {
                        callback.onBitmapReady(bitmap);
                    }
                    bitmap = cropToRatio(bitmap, ratio, true, isFromTop);
                    Drawable defDrawable = new BitmapDrawable(bitmap);
                    return defDrawable;
                }

                @Override
                public void onPostExecute(Drawable drawable) {
                    super.onPostExecute(drawable);
                    if (drawable != null && view != null) {
                        view.setBackgroundDrawable(drawable);
                    }
                }
            }.execute(url);
        }


    }

    public static synchronized void setBlurredBackgroundDefault(final Context context, Bitmap bitmap, final String url, final View view, int finalMaxHeight, boolean isFromTop, final BitmapCallback callback) {
        // Same as setBackgroundFromBitmapOrUrl, with the fixed overlay colour 0xCC000000.
        setBackgroundFromBitmapOrUrl(context, bitmap, url, view, finalMaxHeight, isFromTop, 0xCC000000, callback);
    }

    /**
     * 加载点九图
     */
    public static NinePatchDrawable loadNinePatch(Resources res, int id) {
        Bitmap bmp = BitmapFactory.decodeResource(res, id);
        // The chunk carries the stretch and padding data that NinePatch needs to scale the image.
        byte[] chunk = bmp.getNinePatchChunk();
        NinePatch np = new NinePatch(bmp, chunk, null);
        NinePatchDrawable drawable = new NinePatchDrawable(res, np);
        return drawable;
    }


    public static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. Recycling waits until compress
        // has written the pixels into out.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] data = out.toByteArray();
        IoUtil.closeQuietly(out);
        return data;
    }


    /**
     * 读取图片并按比例采样：横图宽度大于405或竖图高度大于720时缩小，再压缩为jpg
     *
     * @param uri
     *            图片的uri
     * @param out
     *            接收解码后的宽高
     */
    public static byte[] readScaledJpeg(Uri uri, Point out) {
        // Bounds for sampling: landscape images wider than 405 or portrait images taller than 720
        // are reduced, and square images are never sampled.
        int outWidth = 405;
        int outHeight = 720;
        int scaleSize = 1;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds-only decode consumes this stream, so the uri is opened a second time for
            // the real decode.
            InputStream is = BaseApplication.getAppContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            IoUtil.closeQuietly(is);

            options.inJustDecodeBounds = false;
            // The sample size is the truncated ratio to the bound. 1215×800 gives 1215 / 405 = 3,
            // while 600×500 gives 1 because 600 / 405 = 1.48.
            if (options.outWidth > options.outHeight && options.outWidth > outWidth) {
                scaleSize = (int) (options.outWidth / (outWidth * 1.0F));
            } else if (options.outWidth < options.outHeight && options.outHeight > outHeight) {
                scaleSize = (int) (options.outHeight / (outHeight * 1.0F));
            }

            options.inSampleSize = scaleSize > 0 ? scaleSize : 1;

            InputStream is2 = BaseApplication.getAppContext().getContentResolver().openInputStream(uri);
            Bitmap bitamp = BitmapFactory.decodeStream(is2, null, options);
            IoUtil.closeQuietly(is2);

            // After the full decode these hold the sampled bitmap's size, not the original size.
            out.x = options.outWidth;
            out.y = options.outHeight;
            return compressToJpegLimited(bitamp);

        } catch (Exception e) {
            // Any failure, such as an unopenable uri or a null out, is logged and gives null.
            Logger.logException(e);
        }
        return null;
    }

    /**
     * 压缩jpg
     */
    public static byte[] compressToJpegLimited(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }

        //压缩jpg
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The output is capped near 100 KB. Because the length is divided by 1024 with integer
        // division, up to 103423 bytes passes. The loop's first pass encodes at quality 100 again,
        // then 90, 80 and so on down to 0, stopping at the first size that fits. If even quality 0
        // is too big, the quality-0 bytes are returned.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        while (outputStream.toByteArray().length / 1024 > 100 && quality >= 0) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            outputStream.reset();//重置outputStream即清空outputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);//这里压缩quality%，把压缩后的数据存放到outputStream中
            quality -= 10;//每次都减少10
        }

        new ByteArrayInputStream(outputStream.toByteArray());
        return outputStream.toByteArray();
    }

    /**
     * 加个框，有border的圆形头像
     */
    public static Bitmap makeRoundedBorderedBitmap(Bitmap raw, boolean isFromTop, int padding, int paddingColor) {
        // Cuts a circle from a square of side min(width, height) and surrounds it with padding
        // pixels on every side. Example: 100×150 with padding 4 gives a 108×108 output; with
        // isFromTop the square is rows 25–125, otherwise rows 0–100.
        int width = raw.getWidth();
        int height = raw.getHeight();

        boolean isWidthFullWithContent = width < height;
        int widthHeight = isWidthFullWithContent ? width : height;
        int realWidthHeight = widthHeight + padding * 2;
        Bitmap output = Bitmap.createBitmap(realWidthHeight, realWidthHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.save();
        // Moves the image circle into the padded area. It is restored only when a border is drawn,
        // so the border circle adds the padding itself.
        canvas.translate(padding, padding);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        final RectF rectF = new RectF(0, 0, widthHeight, widthHeight);
        final float roundPx = widthHeight / 2;
        // This opaque circle is a mask: with SRC_IN the raw bitmap is kept only where it overlaps,
        // which leaves the corners transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        Rect rect = null;
        if (isFromTop) {
            if (isWidthFullWithContent) {
                int offsetHeight = (height - widthHeight) / 2;
                rect = new Rect(0, offsetHeight, widthHeight, offsetHeight + widthHeight);
            } else {
                int offsetWidth = (width - widthHeight) / 2;
                rect = new Rect(offsetWidth, 0, offsetWidth + widthHeight, widthHeight);
            }
        } else {
            rect = new Rect(0, 0, widthHeight, widthHeight);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(raw, rect, rectF, paint);

        if (padding > 0) {
            canvas.restore();
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setColor(paddingColor);
            circlePaint.setStrokeWidth(padding);
            float floatPadding = padding;

            // The stroke of width padding is centred on the circle's edge. Half of it covers the
            // rim of the image and half fills the inner part of the padding ring.
            canvas.drawCircle(widthHeight / 2 + floatPadding, widthHeight / 2 + floatPadding, widthHeight / 2, circlePaint);
        }
        return output;
    }

    /**
     * 图像居中缩放裁剪，并可指定生成的图像宽高
     *
     * @param src 原始图像
     * @param w   宽
     * @param h   高
     */
    public static Bitmap centerCropScale(Bitmap src, int w, int h, boolean needScale, boolean recycle) {
        if (src == null)
            return null;

        int width = src.getWidth();
        int height = src.getHeight();
        // src itself is returned when it already has the target size, so recycle is ignored in
        // that case.
        if (width == w && height == h) {
            return src;
        }

        // 比例
        float ratio = Math.round(((float) w / h) * 100) / 100.0f;

        // 1. 计算裁剪区域
        int tx = 0, ty = 0;
        int tw = width, th = height;
        // The target ratio w/h is rounded to two decimals. The crop keeps the full height when
        // height×ratio fits the width, otherwise the full width, centred either way. Example:
        // 1000×500 to 300×300 gives ratio 1.0 and sw = 500, so a 500×500 crop at x = 250.
        int sw = Math.round(height * ratio);
        if (sw > width) {
            tx = 0;
            tw = width;
            th = Math.round(width / ratio);
            ty = (height - th) / 2;
        } else {
            ty = 0;
            th = height;
            tw = sw;
            tx = (width - tw) / 2;
        }
        // With needScale false this crop is returned at source resolution, with only the target
        // aspect ratio applied.
        Bitmap result = Bitmap.createBitmap(src, tx, ty, tw, th);

        // 2. 图像缩放
        if (needScale) {
            // get the scale
            Bitmap t = Bitmap.createScaledBitmap(result, w, h, false);
            // The intermediate crop is recycled only when its size differs from w×h, because at
            // the target size the scaled bitmap can be the very same object.
            if (result.getHeight() != h || result.getWidth() != w) {
                result.recycle();
            }
            result = t;
        }

        if (recycle) {
            src.recycle();
        }

        return result;
    }


    /**
     * Fills a dstWidth×dstHeight bitmap with the resource's top-left pixel stretched over the
     * whole area, then draws the resource centred on top. A 40×40 resource in 100×60 sits at (30,
     * 10). A resource larger than the target gets negative offsets and is clipped evenly on both
     * sides.
     */
    public static Bitmap createCenteredResourceBitmap(Resources res, int id, int dstWidth, int dstHeight) {
        Bitmap bm = BitmapFactory.decodeResource(res, id);
        int offsetWidth = (dstWidth - bm.getWidth()) / 2;
        int offsetHeight = (dstHeight - bm.getHeight()) / 2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // 用左上角像素铺满背景，再居中绘制原图
        Rect srcRect = new Rect(0, 0, 1, 1);
        Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
        canvas.drawBitmap(bm, srcRect, dstRect, paint);
        canvas.drawBitmap(bm, offsetWidth, offsetHeight, paint);
        bm.recycle();
        return output;
    }

    /**
     * Returns null for an empty path, a missing file or a failed decode. Errors such as running
     * out of memory are swallowed without logging.
     */
    public static Bitmap loadBitmapFromPath(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        Bitmap bmp = null;
        try {
            fis = new FileInputStream(file);
            bmp = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            Logger.logException(e);
        } catch (Error e2) {
        } finally {
            IoUtil.closeQuietly(fis);
        }
        return bmp;
    }

    /**
     * The sample size is the larger of the two truncated ratios, so 4000×3000 into 1000×1000 uses
     * max(4, 3) = 4. A width or height of 0 makes the integer division throw, and the catch turns
     * that into null.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int width, int height) {
        if (pathName == null) {
            return null;
        }

        File file = new File(pathName);
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap;
        FileInputStream fis = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {
            fis = new FileInputStream(file);
            options.inJustDecodeBounds = true;
            if ((bitmap = BitmapFactory.decodeStream(fis, null, options)) != null) {
                bitmap.recycle();
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = Math.max(options.outWidth / width, options.outHeight
                    / height);
            // 读取尺寸时流已被消耗，重新打开后再解码
            IoUtil.closeQuietly(fis);
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis, null, options);
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        } catch (Error e) {
            bitmap = null;
        } finally {
            IoUtil.closeQuietly(fis);
        }

        return bitmap;

    }

    /**
     * Any failure, including a null context or an unreadable uri, is logged and returns null.
     */
    public static Bitmap loadBitmapFromMediaUri(Context context, Uri uri) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
            return bitmap;
        } catch (Exception e) {
            Logger.logException(e);
        }

        return null;
    }

    public static Bitmap blurToScreenSizeAndRecycle(Bitmap src, Resources res, int topColor) {
        return blurToScreenSize(src, res, topColor, true);
    }

    /**
     * Takes the largest centred region of src with the screen's aspect ratio, blurs it with
     * FastBlur, and paints a topColor rect through the canvas that wraps the blur input. When
     * DeviceInfo reports a height of 0, the display metrics supply the screen size.
     */
    public static Bitmap blurToScreenSize(Bitmap src, Resources res, int topColor, boolean isRecycle) {
        if (src == null) {
            return null;
        }
        int width = DeviceInfo.getInstance().getScreenWidth();
        int height = DeviceInfo.getInstance().getScreenHeight();
        if (height == 0) {
            DisplayMetrics metrics = res.getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        Bitmap temp;

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int scaleWidth = srcWidth;
        int scaleHeight = srcHeight;
        // Example: a 1080×1920 screen and a 1000×1000 src. 1000×1080/1920 = 562 is not above 1000,
        // so the region is 562×1000, full height and centred horizontally.
        if (srcHeight * width / height > srcWidth) {
            scaleWidth = srcWidth;
            scaleHeight = srcWidth * height / width;
        } else {
            scaleHeight = srcHeight;
            scaleWidth = srcHeight * width / height;
        }

        try {
            // ARGB_4444 uses half the memory of ARGB_8888, at the cost of colour depth.
            Bitmap bitmap = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_4444);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            Canvas temCanvas = new Canvas(bitmap);
            // Despite the names, dstRect is passed as drawBitmap's source region and srcRect as
            // its destination. In the example, x 219–781 of src fills the whole temporary bitmap.
            Rect dstRect = new Rect((srcWidth - scaleWidth) / 2, (srcHeight - scaleHeight) / 2, (srcWidth + scaleWidth) / 2, (srcHeight + scaleHeight) / 2);
            Rect srcRect = new Rect(0, 0, scaleWidth, scaleHeight);
            temCanvas.drawBitmap(src, dstRect, srcRect, paint);
            temp = FastBlur.blur(bitmap, RATIO, true);

            // Both scale factors are integer quotients clamped to at least 1.
            temCanvas.scale(Math.max(1, width / scaleWidth), Math.max(1, height / scaleHeight));

            Rect rect = new Rect(0, 0, scaleWidth, srcHeight);
            paint.setColor(topColor);
            temCanvas.drawRect(rect, paint);

            temCanvas.save();
            temCanvas.restore();
            // src is recycled only on success. After an Error it stays alive and null is returned.
            if (isRecycle) {
                src.recycle();
            }

        } catch (Error e) {
            temp = null;
        }

        return temp;
    }

    /**
     * Returns the encoded JPEG byte count at the given quality, or 0 if compression throws.
     */
    public static int jpegSize(Bitmap bitmap, int quality) {
        int imageLength = 0;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            imageLength = baos.toByteArray().length;

            baos.close();
        } catch (Exception e) {
            //pass
        }

        return imageLength;
    }

    /**
     * Returns null for a null or missing file and for any exception or Error while opening or
     * decoding. A failure to close the stream is only logged.
     */
    public static Drawable loadDrawableFromFile(File file) {
        if (file == null) {
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        BitmapDrawable bd = null;
        try {
            fis = new FileInputStream(file);
            bd = new BitmapDrawable(BitmapFactory.decodeStream(fis));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Error e2) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return bd;
    }

    /**
     * 按比例裁剪图像
     *
     * @param ratio      保留的比例
     * @param isFromTop  true裁剪高度，false裁剪宽度
     * @param isFromCen  true保留开头部分，false保留末尾部分
     */
    public static Bitmap cropToRatio(Bitmap src, float ratio, boolean isFromTop, boolean isFromCen) {
        if (src == null) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        int x = 0;
        int y = 0;
        // Example with isFromTop: height 1920 and ratio 0.3 give newHeight 576, rounded with +0.5.
        // With isFromCen false, y = 1344 and the bottom 576 rows are kept. A ratio above 1 is
        // clamped to the full size.
        if (isFromTop) {
            int newHeight = (int) (height * ratio + 0.5f);
            newHeight = Math.min(newHeight, height);
            if (!isFromCen) {
                if (height > newHeight) {
                    y = height - newHeight;
                }
            }
            height = newHeight;
        } else {
            int newWidth = (int) (width * ratio + 0.5f);
            newWidth = Math.min(newWidth, width);
            if (!isFromCen) {
                if (width > newWidth) {
                    x = width - newWidth;
                }
            }
            width = newWidth;

        }

        // 非法检测
        if (x < 0 || y < 0 || width < 0 || height < 0) {
            // Only a negative ratio can make the kept size negative here; that case is logged and
            // returns null.
            Logger.log("xx", "getFitBitmap params error");
            return null;
        }

        return Bitmap.createBitmap(src, x, y, width, height);
    }


    /**
     * Reads only the header, so no pixels are allocated; returns {width, height}.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};

    }

    /**
     * Drains is in 1 KB chunks until end of stream and then closes it, so the caller gives up
     * ownership of the stream. Closing a ByteArrayOutputStream has no effect, so its bytes are
     * still returned afterwards. A read failure propagates before is is closed.
     */
    public static byte[] readAllBytes(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }

        IoUtil.closeQuietly(bos);
        IoUtil.closeQuietly(is);
        return bos.toByteArray();
    }

    /**
     * 按角度旋转图片.
     *
     * @return 调整后的新图片
     */
    public static Bitmap rotateBitmap(int orientationDegree, Bitmap bitmap) {
        if (bitmap == null)
            return null;
        // Degree 0 returns the same instance, so a caller must not recycle the input assuming it
        // got a copy.
        if (orientationDegree == 0)
            return bitmap;
        Matrix m = new Matrix();
        m.postRotate(orientationDegree);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);
        return result;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmapFixed(Bitmap bitmap, int degree) {
        if (bitmap == null) {
            return null;
        } else {
            Matrix matrix = new Matrix();
            // Rotates about the centre, then translates so the rotated image lands at the canvas
            // origin. For 90° the translation becomes (height, 0), for 180° it becomes (width,
            // height), and every other value uses (0, width), which fits a 270° turn. values[2]
            // and values[5] are the matrix's current x and y translation.
            matrix.setRotate(degree, bitmap.getWidth() / 2F, bitmap.getHeight() / 2F);
            float transForm1;
            float transForm2;
            if (degree == 90) {
                transForm1 = bitmap.getHeight();
                transForm2 = 0.0F;
            } else if (degree == 180) {
                transForm1 = bitmap.getWidth();
                transForm2 = bitmap.getHeight();
            } else {
                transForm1 = 0.0F;
                transForm2 = bitmap.getWidth();
            }
            float[] values = new float[9];
            matrix.getValues(values);
            float x1 = values[2];
            float y1 = values[5];
            matrix.postTranslate(transForm1 - x1, transForm2 - y1);
            // 180° keeps width×height; every other angle swaps the canvas to height×width.
            Bitmap canvasBitmap = degree == 180
                    ? Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888)
                    : Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawBitmap(bitmap, matrix, paint);
            return canvasBitmap;
        }
    }

    /**
     * Does nothing when the path is null or the file already exists, so an existing file is never
     * overwritten. A path without a parent directory, or any I/O failure, is only logged.
     */
    public static void saveBitmapAsJpeg(String jpegPath, Bitmap bitmap) {
        if (jpegPath == null) {
            return;
        }

        try {
            File file = new File(jpegPath);
            if (file.exists()) {
                return;
            }

            file.getParentFile().mkdirs();
            file.createNewFile();
            CompressCore.compressToFile(bitmap, 100, file.getAbsolutePath(), true);

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 裁剪为圆形
     */
    public static Bitmap cropToCircle(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        // Takes the centred square of side 2×(shorter side / 2) and draws it scaled into an output
        // whose side is the shorter side, masked by a circle. For 101×200: Radius is 50, the
        // source square covers rows 50–150, and the output is 101×101.
        boolean isWidth = bm.getWidth() > bm.getHeight() ? true : false;
        // 计算要被截取的图片半径和坐标位置
        int Radius = 0;
        float left = 0;
        float top = 0;
        if (isWidth) {
            Radius = bm.getHeight() / 2;
            left = bm.getWidth() / 2 - Radius;
            top = 0;
        } else {
            Radius = bm.getWidth() / 2;
            top = bm.getHeight() / 2 - Radius;
            left = 0;
        }
        float right = left + Radius * 2;
        float bottom = top + Radius * 2;
        float src_left, src_bottom, dst_top, dst_bottom;

        if (isWidth) {
            src_left = bm.getHeight();
            src_bottom = bm.getHeight();
        } else {
            src_left = bm.getWidth();
            src_bottom = bm.getWidth();
        }

        if (isWidth) {
            dst_top = bm.getHeight();
            dst_bottom = bm.getHeight();
        } else {
            dst_top = bm.getWidth();
            dst_bottom = bm.getWidth();
        }

        // dst_top and dst_bottom are always equal, so both ternaries give the shorter side.
        Bitmap output = Bitmap.createBitmap(dst_top > dst_bottom ? (int) dst_bottom : (int) dst_top,
                dst_top > dst_bottom ? (int) dst_bottom : (int) dst_top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) 0.0f, (int) 0.0f, (int) src_left, (int) src_bottom);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(Radius, Radius, Radius, paint);
        // The grey circle only serves as a mask: SRC_IN keeps the bitmap inside it, and its colour
        // never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, src, dst, paint);
        return output;
    }

    public static Bitmap getVideoThumbnail(String videoPath, int mediaType) {
        Bitmap bitmap;
        // mediaType is passed as ThumbnailUtils' thumbnail kind.
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, mediaType);
        return bitmap;
    }


}
