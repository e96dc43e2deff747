/*
 * Captures an activity window or a single view through the view drawing cache, crops it, and
 * writes it as a JPEG at quality 100 to a file path. Each public method pairs one private capture
 * with saveBitmap, and the scaled variants first pass the capture through BitmapScaler.scaleFit.
 * Every capture builds the cache, copies a region out, then destroys the cache.
 */
package app.graphics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil {

    /**
     * 保存整个activity的截图
     */
    private static Bitmap captureActivity(Activity activity) {
        return captureActivityRegion(activity, 0, 0);
    }

    /**
     * 保存activity上指定区域截图，先指定宽度，高度根据activity的view的大小设置
     */
    private static Bitmap captureActivityRegion(Activity activity, int x, int y) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;// 状态栏高度
        System.out.println(statusBarHeight);
        // The crop is full display width starting at x, trimmed so it does not pass the cache's
        // right edge.
        int width = Math.min(activity.getWindowManager().getDefaultDisplay().getWidth(), bitmap.getWidth() - x);
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        View contentView = activity.getWindow().findViewById(android.R.id.content);
        int contentTop = contentView.getTop();// 状态栏 + TiTle栏的高度
        // statusBarHeight cancels out, so y simply grows by contentTop and the crop starts below
        // everything above the content view. Example: y 0, status bar 60 and contentTop 200 give y
        // 200.
        y += statusBarHeight + (contentTop - statusBarHeight);

        int vh = bitmap.getHeight();
        int rest = height - y;
        // y + rest equals the display height, so height becomes the smaller of the cache height
        // and the display height, minus y. Example: both at 1920 with y 200 gives 1720.
        if (y + rest > vh) {
            height = vh - y;
        } else {
            height = rest;
        }
        // Bitmap.createBitmap rejects a region that leaves the source, so x must stay below the
        // cache width and y below its height.
        bitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
        decorView.destroyDrawingCache();// 销毁绘图缓存
        return bitmap;
    }

    /**
     * 保存视图区域截图
     */
    private static Bitmap captureViewRegion(View view, int x, int y) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The margins are symmetric: x is cut from both the left and the right, and y from the top
        // and the bottom. Example: a 1080x600 view with x 20 and y 10 yields 1040x580 starting at
        // (20, 10).
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), x, y, view.getWidth() - x * 2, view.getHeight() - y * 2);
        view.destroyDrawingCache();
        return bmp;
    }

    /**
     * 保存位图到本地
     */
    private static void saveBitmap(Bitmap bmp, String filepath) {
        try {
            FileOutputStream fos = new FileOutputStream(filepath);
            try {
                // An IOException from opening or writing is only logged, so callers get no sign of
                // failure. The finally block closes the stream even when compress throws.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存视图整个截图
     */
    private static Bitmap captureView(View view) {
        return captureViewRegion(view, 0, 0);
    }

    public static void saveActivityScreenshot(Activity activity, String filepath) {
        Bitmap bmp = ScreenshotUtil.captureActivity(activity);
        ScreenshotUtil.saveBitmap(bmp, filepath);
        // Only this method recycles its bitmap after saving; the other save methods leave theirs
        // unrecycled.
        bmp.recycle();
    }

    public static void saveActivityRegion(Activity activity, String filepath, int x, int y) {
        Bitmap bitmap = ScreenshotUtil.captureActivityRegion(activity, x, y);
        ScreenshotUtil.saveBitmap(bitmap, filepath);
    }

    public static void saveActivityScaled(Activity activity, String filepath, int x, int y, int wLimit, int hLimit) {
        Bitmap bitmap = ScreenshotUtil.captureActivityRegion(activity, x, y);
        try {
            // If scaleFit throws, the unscaled capture is saved instead.
            bitmap = BitmapScaler.scaleFit(bitmap, wLimit, hLimit);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ScreenshotUtil.saveBitmap(bitmap, filepath);
    }

    public static void saveViewRegion(View view, String filepath, int x, int y) {
        Bitmap bitmap = ScreenshotUtil.captureViewRegion(view, x, y);
        ScreenshotUtil.saveBitmap(bitmap, filepath);
    }

    public static void saveViewScaled(View view, String filepath, int x, int y, int wLimit, int hLimit) {
        Bitmap bitmap = ScreenshotUtil.captureViewRegion(view, x, y);
        try {
            bitmap = BitmapScaler.scaleFit(bitmap, wLimit, hLimit);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ScreenshotUtil.saveBitmap(bitmap, filepath);
    }

    public static void saveViewScreenshot(View view, String filepath) {
        Bitmap bmp = ScreenshotUtil.captureView(view);
        ScreenshotUtil.saveBitmap(bmp, filepath);
    }
}
