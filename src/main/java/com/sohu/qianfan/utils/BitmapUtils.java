/*
 * Static helpers that decode, encode, crop, scale, rotate, round and blur Android bitmaps, plus
 * loadIntoView, which hands bitmap work to a background task. The file loaders catch exceptions
 * and errors such as out-of-memory and return null instead. Some methods recycle a bitmap:
 * toPngBytes and cropScaleBitmap recycle the caller's bitmap on request, createBlurredBackground
 * recycles its input on success, and centerBitmapOnCanvas recycles the bitmap it decodes itself.
 * loadIntoView computes a height/width crop ratio and starts either ViewBackgroundTask for a ready
 * bitmap or UrlBackgroundTask for a URL. Both tasks end in getFitBitmap and set the view
 * background on the main thread.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import app.runtime.DeviceInfo;
import app.util2.DensityUtil;
import jp.wasabeef.glide.transformations.internal.FastBlur;

public class BitmapUtils {
    /**
     * Encodes the bitmap as PNG, where the quality argument has no effect, and returns the bytes;
     * with recycle true the caller's bitmap is unusable afterwards.
     */
    public static byte[] toPngBytes(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream outst = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, outst);
        // Recycling happens after compress has written every byte into the stream, so the returned
        // array is complete.
        if (recycle)
            bmp.recycle();
        byte[] result = outst.toByteArray();
        try {
            outst.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Measures how many bytes a JPEG encoding at the given quality (0-100) would take by encoding
     * into memory and discarding the data; any exception yields 0.
     */
    public static int getJpegSize(Bitmap bmp, int quality) {
        int result = 0;
        try{
            ByteArrayOutputStream outstr = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, outstr);
            result = outstr.toByteArray().length;
            outstr.close();
        } catch (Exception e){

        }

        return result;
    }

    /**
     * Decodes a file at full resolution and returns null when the path is null, the file is
     * missing, decoding fails or an Error such as out-of-memory is thrown; the stream is closed in
     * every case.
     */
    public static Bitmap loadBitmap(String path){
        Bitmap result = null;
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                InputStream pathIn = null;
                try {
                    pathIn = new FileInputStream(f);
                    result = BitmapFactory.decodeStream(pathIn);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    // 例如内存不足, 返回 null
                } finally {
                    if (pathIn != null) {
                        try {
                            pathIn.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same decode as loadBitmap, but wrapped in a BitmapDrawable; a null or missing file, an
     * exception or an Error gives null.
     */
    public static Drawable loadDrawable(File imgFile){
        BitmapDrawable result = null;
        if (imgFile != null && imgFile.exists()) {
            InputStream pathIn = null;
            try {
                pathIn = new FileInputStream(imgFile);
                result = new BitmapDrawable(BitmapFactory.decodeStream(pathIn));
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
            } finally {
                if (pathIn != null) {
                    try {
                        pathIn.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Two-pass decode that reads only the image bounds first, then decodes with a sample size
     * chosen from the larger of the two shrink factors so the result roughly fits w x h. For
     * example, 4000x3000 into 1000x1000 gives max(4,3)=4 and a 1000x750 bitmap. A w or h of 0
     * throws ArithmeticException, which is caught, and null is returned.
     */
    public static Bitmap loadSampledBitmap(String path, int w, int h) {
        Bitmap result = null;
        if (path != null) {
            File f = new File(path);
            if (f.exists()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                InputStream pathIn = null;
                try {
                    pathIn = new FileInputStream(f);
                    // The bounds-only pass fills outWidth/outHeight without allocating pixels, so
                    // the returned bitmap is normally null.
                    options.inJustDecodeBounds = true;
                    Bitmap bmp = BitmapFactory.decodeStream(pathIn, null, options);
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    options.inJustDecodeBounds = false;
                    // This is integer division, so 0 and 1 both mean no subsampling, and the
                    // decoder may round other values down to a power of two.
                    options.inSampleSize = Math.max(options.outWidth / w, options.outHeight / h);
                    // 第一次解码已读完流, 重新打开后再解码
                    pathIn.close();
                    pathIn = new FileInputStream(f);
                    result = BitmapFactory.decodeStream(pathIn, null, options);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    // 例如内存不足, 返回 null
                } finally {
                    if (pathIn != null) {
                        try {
                            pathIn.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes the bitmap at quality 100, as JPEG when the name ends in .jpg or jpeg
     * (case-insensitive) and as PNG otherwise. An existing file is left untouched and nothing is
     * written; missing parent directories are created. Exceptions, including a null parent for a
     * bare file name, are printed and swallowed.
     */
    public static void saveBitmap(String filename, Bitmap map){
        if(filename != null){
            FileOutputStream output = null;
            try {
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                if(filename.toLowerCase().endsWith(".jpg") || filename.toLowerCase().endsWith("jpeg")){
                    format = Bitmap.CompressFormat.JPEG;
                }
                File f = new File(filename);
                if(!f.exists()) {
                    f.getParentFile().mkdirs();
                    f.createNewFile();
                } else {
                    return;
                }
                output = new FileOutputStream(f);
                map.compress(format, 100, output);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Crops one dimension by widthHeightRatio: with centerBlock the height becomes
     * round(height*ratio), otherwise the width becomes round(width*ratio), and ratios of 1 or more
     * keep the full size. cutFromTop keeps the top or left part; otherwise the bottom or right
     * part is kept. For example, 1000x2000 with ratio 0.5 and centerBlock gives height 1000, taken
     * from y=0 with cutFromTop and from y=1000 otherwise.
     */
    public static Bitmap getFitBitmap(Bitmap origin, float widthHeightRatio, boolean centerBlock, boolean cutFromTop) {
        if (origin == null) {
            return null;
        }
        int x = 0;
        int y = 0;
        int w = origin.getWidth();
        int h = origin.getHeight();

        if (centerBlock) {
            // -- 从上部开始向下剪裁 -- 根据 高、宽 比例 截取 高度
            h = Math.min( (int) (h * widthHeightRatio + 0.5f), h);
            y = cutFromTop ? 0 : (origin.getHeight() > h ? origin.getHeight() - h : 0);
        } else {
            // -- 从右边开始向左剪裁 -- 根据 高、宽 比例 截取 宽度
            w = Math.min((int) (w * widthHeightRatio + 0.5f), w);
            x = cutFromTop ? 0 : (origin.getWidth() > w ? origin.getWidth() - w : 0);
        }

        // Only a negative ratio can make a size negative here; it is logged and null is returned.
        if(x < 0 || y < 0 || w < 0 || h < 0) {
            AppLogger.e("xx","getFitBitmap params error");
            return null;
        }
        Bitmap result = Bitmap.createBitmap(origin, x, y, w, h);
        return result;
    }

    // 裁剪并缩放图片  recycle是否释放原图
    public static Bitmap cropScaleBitmap(Bitmap bitmap, int width, int height, boolean scale, boolean recycle) {
        // Center-crops to the target aspect ratio, then optionally scales to exactly width x
        // height. Null input gives null, and a bitmap already width x height is returned as the
        // same object and is not recycled even when recycle is true.
        if (bitmap == null)
            return null;
        int x = 0, y = 0;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == width && h == height)
            return bitmap;

        // Target aspect width/height rounded to two decimals; for example, 400x300 gives 1.33.
        float sizeScale = Math.round((width + 0.0f) / (height + 0.0f) * 100) / 100f;
        int widthChanged = Math.round(h * sizeScale);

        // If the full-height source would need more width than it has, the full width is kept and
        // the height is trimmed instead. For 1000x1000 to 400x300, widthChanged=1330>1000, so
        // h=round(1000/1.33)=752 and y=124. For 300x400 (0.75), the width becomes 750 with x=125.
        if (widthChanged > w) {
            h = Math.round(w / sizeScale);
            y = (bitmap.getHeight() - h) / 2;
        } else {
            w = widthChanged;
            x = (bitmap.getWidth() - w) / 2;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, w, h);
        if (scale) {
            Bitmap scaledResult = Bitmap.createScaledBitmap(result, width, height, false);
            // createScaledBitmap can return its input when the size already matches, so the crop
            // is recycled only when a new bitmap was made.
            if (result.getHeight() != height || result.getWidth() != width) {
                result.recycle();//gc及时清理占用空间
            }
            result = scaledResult;
        }

        // With recycle true, the caller must not touch the source bitmap after this returns.
        if (recycle)
            bitmap.recycle();//gc及时清理占用空间

        return result;
    }

    /**
     * Cuts the centered square of side min(width,height) and masks it to a circle on a transparent
     * ARGB_8888 bitmap of that side. For 300x200, roundPx=100, the source rect is
     * (50,0)-(250,200), and the output is 200x200 with a circle of radius 100 at (100,100). The
     * radius uses integer halving, so an odd side leaves a one-pixel strip outside the circle.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        if (width > height) {
            roundPx = height / 2;
        } else {
            roundPx = width / 2;
        }
        // 以中心为准截取正方形区域
        left = width / 2 - roundPx;
        top = height / 2 - roundPx;
        right = left + 2.0f * roundPx;
        bottom = top + 2.0f * roundPx;
        dst_left = 0;
        dst_top = 0;
        dst_right = width > height ? (float) height : width;
        dst_bottom = width > height ? (float) height : width;
        // height now holds the square side used for the output bitmap.
        if (width <= height) {
            height = width;
        }

        Bitmap rBitmap = Bitmap.createBitmap(height,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rBitmap);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);

        paint.setAntiAlias(true);

        // The canvas is cleared to transparent, an opaque circle is painted, and SRC_IN then keeps
        // source pixels only where the circle has alpha; the circle's grey never shows.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return rBitmap;
    }

    /**
     * Cuts a centered vertical strip whose aspect matches the screen, blurs it with radius 16 and
     * darkens it with a translucent black overlay (alpha 0xcc). The input bitmap is recycled on
     * success. An Error such as out-of-memory returns null and leaves the input unrecycled, while
     * exceptions are not caught.
     */
    public static Bitmap createBlurredBackground(Bitmap bitmap, Resources res) {
        if(bitmap == null) {
            return null;
        }

        int screenWidth = DeviceInfo.getInstance().getScreenWidth();
        int screenHeight = DeviceInfo.getInstance().getScreenHeight();
        // A zero screen height would break the division below, so the display metrics are used
        // instead.
        if(screenHeight == 0) {
            DisplayMetrics dm = res.getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
        int ori_width = bitmap.getWidth();
        int ori_height = bitmap.getHeight();
        // Strip width with the screen's aspect at the image's full height: a 1080x1920 screen and
        // an 800x600 image give cut_width=1080*600/1920=337 and a source strip from x=231 to
        // x=568.
        int cut_width = (screenWidth * ori_height) / screenHeight;

        Bitmap newBitmap = null;
        try {
            // ARGB_4444 stores 2 bytes per pixel, half of what ARGB_8888 needs.
            newBitmap = Bitmap.createBitmap(cut_width, ori_height, Bitmap.Config.ARGB_4444);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);

            // draw bitmap
            Canvas canvas = new Canvas(newBitmap);
            Rect dstRect = new Rect(0, 0, cut_width, ori_height);
            Rect srcRect = new Rect((ori_width - cut_width) / 2, 0, (ori_width + cut_width) / 2, ori_height);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            newBitmap = FastBlur.blur(newBitmap, (int) 16f, true);

            // draw translucent dark overlay
            float scale_ratio = Math.max(1, screenWidth / cut_width);
            float vertical_ratio = Math.max(1, screenHeight / ori_height);

            canvas.scale(scale_ratio, vertical_ratio);
            dstRect = new Rect(0, 0, cut_width, ori_height);
            paint.setColor(0xcc000000);
            canvas.drawRect(dstRect, paint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

            bitmap.recycle();
        } catch (Error error) {
            return null;
        }
        return newBitmap;
    }

    /**
     * Chooses the work from the arguments: a bitmap with a view goes to ViewBackgroundTask;
     * otherwise a non-empty url goes to UrlBackgroundTask, where view may be null and only the
     * callback sees the result. With neither, nothing happens. synchronized only serialises this
     * dispatch, because the decoding runs later in the tasks.
     */
    public static synchronized void loadIntoView(Context context, Bitmap bitmap, String url, View view, int widthLimit, boolean cutFromTop, BitmapCallback callback) {
        if (context == null)
            return;

        float widthHeightRatio = 1; //根据 高/宽 比例 显示部分图片
        // widthLimit is converted by DensityUtil.toPx, and that pixel size over the screen height
        // becomes the share of height kept by getFitBitmap. If toPx gives 600 px on a 1920 px
        // screen, the ratio is 0.3125, so a 1000 px tall bitmap keeps 313 rows. A widthLimit of 0
        // or less leaves the ratio at 1, meaning no crop.
        if(widthLimit > 0) {
            int screenheight = DeviceInfo.getInstance().getScreenHeight();
            widthHeightRatio = (DensityUtil.toPx(context, (float) widthLimit) + 0.0f) / (screenheight + 0.0f);
        }
        if(bitmap != null && view != null){
            // execute() is AsyncTask's call and must be made on the main thread; cutFromTop
            // reaches the tasks as their centerCrop.
            new ViewBackgroundTask(widthHeightRatio, cutFromTop, view).execute(bitmap);
        } else if(!TextUtils.isEmpty(url)){
            new UrlBackgroundTask(context, callback, widthHeightRatio, cutFromTop, view).execute(url);
        }

    }

    /**
     * Rotates about the center, then shifts the image so it lies in an output of swapped size
     * (height x width). values[2] and values[5] are the matrix's x and y translation, which is
     * where the source origin lands after rotation, and postTranslate moves that point to
     * (translateX, translateY). For 90 the origin goes to the top-right (x=height) and for 270 to
     * the bottom-left (y=width); any other value places it at the bottom-right, as for 180.
     */
    public static Bitmap rotateBitmapByDegrees(Bitmap bitmap, int degrees) {
        if(bitmap == null)
            return null;
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, (float)bitmap.getWidth() / 2, (float)bitmap.getHeight() / 2);

        float translateX = 0, translateY = 0;
        if (degrees == 90) {
            translateX = bitmap.getHeight();
        } else if (degrees == 270) {
            translateY = bitmap.getWidth();
        } else {
            translateX = bitmap.getHeight();
            translateY = bitmap.getWidth();
        }

        float[] values = new float[9];
        matrix.getValues(values);
        matrix.postTranslate(translateX - values[2], translateY - values[5]);
        Bitmap result = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, matrix, paint);
        return result;
    }

    /**
     * Rotates with bilinear filtering through createBitmap, and the new bitmap is sized to the
     * rotated bounds. A degree of 0 returns the same instance, and a null bitmap returns null.
     */
    public static Bitmap rotateBitmapMatrix(int degree, Bitmap bitmap) {
        Bitmap result = null;
        if(bitmap != null) {
            if(degree != 0){
                Matrix m = new Matrix();
                m.postRotate(degree);
                result = Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(),  m, true);
            } else {
                result = bitmap;
            }
        }
        return result;
    }

    /**
     * Builds a stretchable drawable from a compiled nine-patch resource, whose decoded bitmap
     * carries the chunk holding the stretch and padding data.
     */
    public static NinePatchDrawable loadNinePatch(Resources res, int resId ){
        Bitmap bitmap= BitmapFactory.decodeResource(res,resId);
        byte[] chunk=bitmap.getNinePatchChunk();
        NinePatch patch=new NinePatch(bitmap,chunk,null);
        NinePatchDrawable ninpatchDraw=new NinePatchDrawable(res,patch);
        return ninpatchDraw;
    }


    /**
     * Full-size decode through the content resolver; any exception, including one from a null
     * context, is printed and yields null.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Makes a width x height bitmap with the resource image centered on it, over a background made
     * by stretching the image's top-left pixel across the whole area. A 100x100 image on 300x200
     * is drawn at (100,50), and a larger image gets negative offsets and is clipped. The decoded
     * image is recycled.
     */
    public static Bitmap centerBitmapOnCanvas(
            Resources resources,
            int resId,
            int width,
            int height) {
        Bitmap image = BitmapFactory.decodeResource(resources, resId);
        int dx = (width - image.getWidth()) / 2;
        int dy = (height - image.getHeight()) / 2;


        Paint p = new Paint();
        p.setAntiAlias(true);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawBitmap(image, new Rect(0, 0, 1, 1), new Rect(0, 0, width, height), p);
        c.drawBitmap(image, dx, dy, p);
        image.recycle();
        return result;
    }

    /**
     * UrlBackgroundTask calls this on its worker thread with the blurred bitmap before cropping,
     * and the bitmap may be null.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
