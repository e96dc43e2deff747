package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.medivh.libjepgturbo.jepgcompress.CompressCore;

import app.codec.Base642;
import app.log.qf.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Static helpers for decoding, sampling, scaling, compressing and saving bitmaps, checking content
 * URI authorities and attaching compound drawables.
 */
public class ImageUtils {
    public static final int JPEG_QUALITY = 75;

    /**
     * 获取图片旋转角度
     *
     * @param iamgesPath 图片的路径
     * @return 图片需要旋转的角度
     */
    public static int getExifRotation(String iamgesPath) {
        // Returns only 0, 90, 180 or 270. An unreadable file, a missing tag or any other
        // orientation value, including the mirrored ones, yields 0.
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(iamgesPath);
        } catch (IOException e) {
            //EMPTY
        }
        int rotate = 0;
        if (exifInterface != null) {
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotate = 90;
                }
                break;
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotate = 180;
                }
                break;
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotate = 270;
                }
                break;
                default:
                    break;
            }
        }
        return rotate;
    }

    /**
     * bitmap转base64
     *
     * @param bitmap bitmap
     * @return base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so transparent pixels do not survive this encoding.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        return Base642.encodeToString(bytes);
    }

    /**
     * 根据给定的宽和高进行缩放,并进行计算其SampleSize
     *
     * @param options   options
     * @param reqWidth  请求的宽度
     * @param reqHeight 请求的高度
     * @return SampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads only the bounds in options, so the options must come from a decode with
        // inJustDecodeBounds set; the result is 1 when the image already fits.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // 源图片的高度和宽度
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // Ratios are rounded, not floored, so a side can end below the target. For 2000x1500
            // against 480x800, heightRatio is round(1.875) = 2 and widthRatio is round(4.17) = 4.
            // The result is 2, giving 750 high against 800 requested. BitmapFactory may also round
            // a non-power-of-two sample size down.
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 对图片按照某边为基准等比缩放
     * 裁剪成正方形
     *
     * @param temp     bitmap
     * @param baseSize 基准边长
     * @return newBitmap
     */
    public static Bitmap scaleAndCropSquare(Bitmap temp, int baseSize) {
        // Scales so the short side equals baseSize, then crops the centred square. For 1200x800
        // and baseSize 400, the long side becomes 1200*400/800 = 600, the scaled image is 600x400,
        // dx = 100, dy = 0, and the result is 400x400. Null input, a non-positive size or a failed
        // step gives null.
        if (null == temp || baseSize <= 0) {
            return null;
        }
        int width = temp.getWidth();
        int height = temp.getHeight();
        // When either side is already at or below baseSize, the same object comes back unscaled
        // and uncropped, so callers must not recycle both.
        if (width <= baseSize || height <= baseSize) {
            return temp;
        }
        int baseScaleSize = baseSize;
        int len = Math.max(width, height);
        int gap = Math.min(width, height);
        int scaleLongSideLength = len * baseScaleSize / gap;
        int scaleWidth = width > height ? scaleLongSideLength : baseScaleSize;
        int scaleHeight = width > height ? baseScaleSize : scaleLongSideLength;
        Bitmap resizeSacleBimap;
        try {
            resizeSacleBimap = Bitmap.createScaledBitmap(temp, scaleWidth, scaleHeight, true);
        } catch (Exception e) {
            return null;
        }
        int dx = (scaleWidth - baseScaleSize) / 2;
        int dy = (scaleHeight - baseScaleSize) / 2;
        try {
            Bitmap temp1 = Bitmap.createBitmap(resizeSacleBimap, dx, dy, baseScaleSize, baseScaleSize);
            // Only the intermediate is recycled; the caller still owns temp.
            resizeSacleBimap.recycle();
            return temp1;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 将bitmap压缩到100kb以内并返回bitmap
     *
     * @param bitmap bitmap
     * @return bitmap
     */
    public static Bitmap compressToLimit(Bitmap bitmap) {
        // Quality drops by 10 from 100 until the size in whole KB is at most 100 or quality reaches 0. Integer division
        // lets up to 103423 bytes pass, because 103423 / 1024 = 100. The bitmap is decoded from
        // those bytes, so its pixel dimensions match the input; only encoding detail is lost.
        Bitmap result = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        int quality = 100;
        while (outputStream.toByteArray().length / 1024 > 100 && quality > 0) {
            outputStream.reset();
            quality = quality - 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        }
        //转成bitmap
        ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        result = BitmapFactory.decodeStream(inputStream, null, null);
        return result;
    }

    /**
     * 删除文件
     *
     * @param path path
     * @return boolean
     * @throws IOException 异常
     */
    public static boolean deleteFile(String path) throws IOException {
        File file = new File(path);
        // True when the path does not exist or deletion succeeded; a non-empty directory cannot be
        // deleted this way.
        return !file.exists() || file.delete();
    }

    /**
     * 调用系统库，获取文件真实路径
     *
     * @param context       context
     * @param uri           uri
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return String
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns the DATA column of the first row, or null when the query gives no cursor or no
        // rows. getColumnIndexOrThrow throws if the provider lacks the column. The cursor is
        // closed even when reading fails.
        Cursor cursor = null;
        String column = MediaStore.Images.ImageColumns.DATA;
        String[] projection = {column};
        String result = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                result = cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Whether the Uri authority is ExternalStorageProvider.
     *
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Whether the Uri authority is DownloadsProvider.
     *
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Whether the Uri authority is MediaProvider.
     *
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Whether the Uri authority is Google Photos.
     *
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * 根据id获取Drawable
     *
     * @param context context
     * @param resId   图标id
     * @return Drawable
     */
    public static Drawable getDrawableById(Context context, Integer resId) {
        // A null or 0 id gives null, which setCompoundDrawables takes as no drawable on that side.
        if (resId != null && resId != 0) {
            Resources res = context.getResources();
            Drawable drawable = res.getDrawable(resId);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            return drawable;
        }
        return null;
    }

    /**
     * 获取文件后缀名
     *
     * @param imagePath string imagePath
     * @return 文件后缀名
     */
    public static String getFileExtension(String imagePath) {
        // Returns the text after the last dot. The input comes back unchanged when it is null,
        // empty, has no dot or ends with a dot. The search spans the whole path: "a.b/c" gives
        // "b/c".
        String fileExtension = imagePath;
        if (imagePath != null && imagePath.length() > 0) {
            int i = imagePath.lastIndexOf('.');// -1 for filename has not ext
            if (i > -1 && i < imagePath.length() - 1) {
                fileExtension = imagePath.substring(i + 1);
            }
        }
        return fileExtension;
    }

    /**
     * 根据压缩参数压缩图片
     *
     * @param pathName  path
     * @param reqWidth  请求的宽度
     * @param reqHeight 请求的高度
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        // Two decodes: the first fills only outWidth/outHeight without allocating pixels, the
        // second decodes with the computed sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 上面两句代码只解码图片的尺寸信息，避免因为图片尺寸过大而占用过多内存
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be cleared, or the second decode also returns only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 将图片重新压缩保存到本地，记得回收bitmap
     *
     * @param bitmap   bitmap
     * @param savePath 保存路径
     */
    public static void saveBitmap(
            Bitmap bitmap,
            String savePath
    ) {
        // An IOException is only logged, so the caller gets no failure signal.
        File file = new File(savePath);
        try {
            file.createNewFile();
            CompressCore.compressToFile(bitmap, 100, file.getAbsolutePath(), true);
        } catch (IOException e) {
            Logger.d("BITMAP", e.getMessage());
        }
    }

    /**
     * 设置左右上下的图片资源
     *
     * @param textView textView
     * @param leftId   left
     * @param rightId  right
     * @param topId    top
     * @param bottomId bottom
     */
    public static void setCompoundDrawableIds(TextView textView, Integer leftId, Integer rightId,
                                              Integer topId, Integer bottomId) {

        Context context = textView.getContext();

        Drawable leftDrawable = getDrawableById(context, leftId);
        Drawable rightDrawable = getDrawableById(context, rightId);
        Drawable topDrawable = getDrawableById(context, topId);
        Drawable bottomDrawable = getDrawableById(context, bottomId);

        // The platform order is left, top, right, bottom, which differs from this method's
        // parameter order.
        textView.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
    }

    public static Bitmap decodeFile(File file) {
        // Samples toward 480 wide by 800 high.
        return decodeSampledBitmap(file.getPath(), 480, 800);
    }
}
