/*
 * Downloads an image from a URL, blurs a screen-shaped strip from its center off the main thread,
 * and sets the result as a view's background. One lazily created instance keeps the last blurred
 * bitmap in the public blurBitmap field when caching is requested. showBlurOrLoad reuses that
 * bitmap through applyBlur, which crops it to a height ratio, or else calls loadBlurBackground to
 * download, blur and cache it. Both the blur and the cache write happen in doInBackground, and
 * only onPostExecute touches the view.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.base.BaseApplication;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import app.log.qf.Logger;
import app.runtime.DeviceInfo;
import app.util.BitmapHelper;
import app.util2.DensityUtil;

import java.io.File;

public class BlurBackground {
    public static BlurBackground instance;

    public static BlurBackground getInstance() {
        if (instance == null) {
            instance = new BlurBackground();
        }
        return instance;
    }

    /**
     * synchronized covers only building and starting the task; the download, decode and blur run
     * later on the AsyncTask thread.
     */
    public synchronized void setBlurBackgroundFromUrl(String url, final View container, final boolean isSetBlur) {
        new AsyncTask<String, String, Bitmap>() {
            @Override
            public Bitmap doInBackground(String... params) {
                // A null or empty URL yields null, so onPostExecute leaves the view unchanged.
                if(TextUtils.isEmpty(params[0])) return null;
                try {
                    // Integer.MIN_VALUE is Glide's original-size marker, and get() blocks this
                    // background thread until the file is downloaded.
                    File file = Glide.with(BaseApplication.getAppContext())
                            .download(params[0])
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    Bitmap srcBitmap = BitmapFactory.decodeFile(file.getPath());
                    Bitmap scaledBitmap = blurBitmap(srcBitmap);
                    // The bitmap is cached before cropping, so later applyBlur calls crop the full
                    // blurred strip themselves.
                    if(isSetBlur){
                        setBlurBitmap(scaledBitmap);
                    }
                    // Ratio 1 is the same value applyBlur uses when heightDp is not positive.
                    return BitmapHelper.cropToRatio(scaledBitmap, 1, true, true);
                } catch (Exception e) {
                    // Any failure, including an interrupted or failed download, is logged and
                    // leaves the background unchanged.
                    Logger.t(e);
                    return null;
                }
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Runs on the main thread; a null bitmap or a null container leaves the view as it
                // was.
                if(bitmap!=null){
                    if (container != null){
                        container.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                }
            }
        }.execute(url);
    }

    /**
     * Crops the cached bitmap to the ratio of the target height to the screen height, and returns
     * quietly when nothing is cached. With a positive heightDp, the container's measured height
     * comes first, then heightDp as dp, then heightDp as pixels. For example, a container 540 px
     * tall on a 1920 px screen gives ratio 0.28125. A heightDp of zero or less keeps ratio 1.
     */
    public void applyBlur(View container, int heightDp, boolean dp, boolean gravityCenter) {
        Bitmap bitmap = getBlurBitmap();
        if(bitmap == null) {
            return;
        }
        float ratio = 1f;
        if (heightDp > 0){
            int p;
            if (container != null && container.getHeight() > 0){
                p = container.getHeight();
            }else if(dp){
                p = DensityUtil.dp(heightDp);
            }else {
                p = heightDp;
            }
            float w1 = DeviceInfo.getInstance().getScreenHeight() + 0f;
            float w = p + 0f;
            ratio = w / w1;
        }
        if (container != null){
            container.setBackgroundDrawable(new BitmapDrawable(BitmapHelper.cropToRatio(bitmap, ratio, true, gravityCenter)));
        }
    }

    public void showBlurOrLoad(View container, String url){
        Bitmap bitmap = getBlurBitmap();
        if(bitmap!=null){
            // A heightDp of 0 crops the cached bitmap at ratio 1, centered.
            applyBlur(container, 0, true, true);
        }else{
            loadBlurBackground(url, container);
        }
    }

    /**
     * Cuts a full-height strip from the center whose width matches the screen aspect ratio, then
     * blurs it with radius 16. For a 1000x1000 image on a 1080x1920 screen, cropWidth is
     * 1000*1080/1920 = 562, and the source rect spans x 219 to 781. Returns null for null input or
     * when an allocation Error is thrown.
     */
    public Bitmap blurBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }

        int displayWidth = DeviceInfo.getInstance().getScreenWidth();
        int displayHeight = DeviceInfo.getInstance().getScreenHeight();
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // 按屏幕宽高比在原图中间截取的宽度
        int cropWidth = h * displayWidth / displayHeight;
        try {
            Bitmap shot = Bitmap.createBitmap(cropWidth, h, Bitmap.Config.ARGB_4444);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            Canvas c = new Canvas(shot);
            Rect inputRect = new Rect((w - cropWidth) / 2, 0, (w + cropWidth) / 2, h);
            Rect outRect = new Rect(0, 0, cropWidth, h);
            c.drawBitmap(bmp, inputRect, outRect, paint);
            //模糊图片
            Bitmap blurred = FastBlur.blur(shot, 16, true);
            // The black overlay at alpha 0xcc (about 80 percent) is drawn through c onto shot
            // after blurring. It shows in the returned bitmap only if blurred is shot itself.
            paint.setColor(0xcc000000);
            Rect rc = new Rect(0, 0, cropWidth, h);
            c.drawRect(rc, paint);
            c.save();
            c.restore();
            return blurred;
        } catch (Error oom) {
            return null;
        }
    }

    public void loadBlurBackground(String url, View container){
        // Once a bitmap is cached, or when the URL is empty, no download starts.
        if(getBlurBitmap() == null && !TextUtils.isEmpty(url)){
            setBlurBackgroundFromUrl(url, container, true);
        }
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        Logger.f("xx", "setBlurBg --" + blurBitmap);
        this.blurBitmap = blurBitmap;
    }

    public void applyBlurBackground(View container, int targetHeight, boolean isDp) {
        applyBlur(container, targetHeight, isDp, true);
    }

    public Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    /**
     * Shared cache written by setBlurBitmap and read by applyBlur, showBlurOrLoad and
     * loadBlurBackground.
     */
    public Bitmap blurBitmap;
}
