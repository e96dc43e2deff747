/*
 * Reads text from an app's assets or raw resources and decodes drawable resources into bitmaps,
 * all through static methods that take the caller's Context or Resources. Both text readers join
 * lines with no separator, so a file holding "a\nb" comes back as "ab". The text readers close
 * their streams and pass I/O failures on to the caller. The bitmap helpers log out-of-memory and
 * bad-argument errors and return null instead.
 */
package com.sohu.uploadsdk.commontool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * app资源读取工具类
 */
@NBSInstrumented
public class ResourceUtils {

    private static final String TAG = "ResourceUtils";

    /**
     * 获取Assets文件下的文件内容
     *
     * @param context  application context
     * @param fileName file name
     * @return file content
     */
    public static String getFileFromAssets(Context context, String fileName)
            throws IOException {
        // A null context or empty name yields null, while a read failure throws.
        if (context == null || StringUtils.isEmpty(fileName)) {
            return null;
        }

        StringBuilder contentBuffer = new StringBuilder("");
        InputStreamReader input = null;
        BufferedReader reader = null;

        try {
            InputStream stream = context.getResources().getAssets()
                    .open(fileName);
            input = new InputStreamReader(stream);
            reader = new BufferedReader(input);
            String line = "";
            while ((line = reader.readLine()) != null) {
                contentBuffer.append(line);
            }
        } catch (IOException e) {
            Log.w(TAG, "open assets file exception");
            // Rethrown after logging so the caller still sees the failure; the finally block
            // closes the readers either way.
            throw e;
        } finally {
            if (null != input) {
                input.close();
            }
            if (null != reader) {
                reader.close();
            }
        }

        return contentBuffer.toString();
    }

    /**
     * 获取Raw文件下的文件内容
     *
     * @param context application context
     * @param rawId   raw id
     * @return file content
     */
    public static String getFileFromRaw(Context context, int rawId)
            throws IOException {
        // Unlike the assets reader, there is no id check; a missing rawId makes openRawResource
        // throw Resources.NotFoundException, which is unchecked and not caught here.
        if (context == null) {
            return null;
        }
        StringBuilder contentBuffer = new StringBuilder();
        InputStreamReader input = null;
        BufferedReader reader = null;
        try {
            input = new InputStreamReader(context.getResources()
                    .openRawResource(rawId));
            reader = new BufferedReader(input);

            String line = "";
            while ((line = reader.readLine()) != null) {
                contentBuffer.append(line);
            }
        } finally {
            if (null != input) {
                input.close();
            }
            if (null != reader) {
                reader.close();
            }
        }

        return contentBuffer.toString();
    }

    /**
     * Description: 根据resId和resources对象生成bitmap
     *
     * @param resources resource 对象
     * @param res       资源的resId
     * @param config    bitmap 的像素格式
     * @return 生成的bitmap
     */
    public static Bitmap getBitmap(Resources resources, int res,
                                   Bitmap.Config config) {
        Bitmap result = null;
        try {
            // A sample size of 1 decodes at full resolution, so a 1000x1000 image in ARGB_8888
            // needs about 4,000,000 bytes (4 per pixel), which is why OutOfMemoryError is caught
            // below.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;// 采样大小
            opt.inJustDecodeBounds = false;// 解码完整图片
            opt.inDither = false;
            opt.inPreferredConfig = config;
            // Called with the same arguments BitmapFactory.decodeResource takes.
            result = NBSBitmapFactoryInstrumentation.decodeResource(resources, res, opt);
        } catch (OutOfMemoryError ex) {
            // Either error leaves result at null, so callers must check for null.
            LogUtils.e(TAG, "getBitmap error! ", ex);
        } catch (IllegalArgumentException e) {
            LogUtils.e(TAG, "getBitmap error! ", e);
        }
        return result;

    }

    /**
     * Defaults to ARGB_8888, the full-colour format with alpha.
     */
    public static Bitmap getBitmap(Resources resources, int res) {
        return getBitmap(resources, res, Bitmap.Config.ARGB_8888);

    }

}
