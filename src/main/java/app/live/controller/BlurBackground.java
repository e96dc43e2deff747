/*
 * Holds one process-wide blurred background bitmap and paints views with it. loadBlurBackground
 * downloads an image through Glide on an AsyncTask worker thread. createBlurBitmap then crops the
 * image to the screen's aspect ratio, blurs it and darkens it. A preview load also stores the
 * result as the shared bitmap, and the view gets it as its background on the main thread.
 * applyBlur and applyBlurOrLoad reuse the shared bitmap once it is set, resizing it through
 * BitmapUtils.getFitBitmap, so later calls can skip the download.
 */
package app.live.controller;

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

import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.utils.AppLogger;
import jp.wasabeef.glide.transformations.internal.FastBlur;
import com.sohu.qianfan.utils.BitmapUtils;
import app.util2.DensityUtil;
import app.runtime.DeviceInfo;

import java.io.File;

public class BlurBackground {

    /**
     * Shared blurred image; it stays null until a preview load succeeds or setBlurBitmap is
     * called.
     */
    private Bitmap blurBitmap;
    private static BlurBackground instance;

    public static BlurBackground getInstance() {
        if (instance == null) {
            instance = new BlurBackground();
        }
        return instance;
    }

    public Bitmap getBlurBitmap() {
        return blurBitmap;
    }

    public void setBlurBitmap(Bitmap blurBitmap) {
        AppLogger.e("xx", "setBlurBg --"+blurBitmap);
        this.blurBitmap = blurBitmap;
    }

    /**
     * Shorthand that converts a dp gap to px whenever the view has no height yet.
     */
    public void applyBlur(View self, int topGap, boolean zoom) {
        applyBlur(self, topGap, true, zoom);
    }

    /**
     * @param nestTop  视图没有高度时，是否把 adjustTop 从 dp 转换为 px
     * @param adjustTop 目标高度，大于0时按屏幕高度计算缩放比例
     */
    public void applyBlur(View self, int adjustTop, boolean nestTop, boolean zoom) {
        Bitmap blurBitmap = getBlurBitmap();
        if (blurBitmap != null) {
            // scale stays 1 when adjustTop is 0 or negative. Example on a 1920 px tall screen: a
            // view 960 px high gives 960/1920 = 0.5, and a view with no height whose adjustTop
            // converts to 150 px gives 150/1920, about 0.078.
            float scale = 1;
            if (adjustTop > 0) {
                if (self != null && self.getHeight() > 0) {
                    // A measured view height takes precedence over the value passed in.
                    adjustTop = self.getHeight();
                } else if (nestTop) {
                    adjustTop = DensityUtil.dpToPx(adjustTop);
                }
                scale = (adjustTop+0.0f) / (DeviceInfo.getInstance().getScreenHeight()+0.0f);
            }

            if (blurBitmap != null && self != null) {
                Bitmap b = BitmapUtils.getFitBitmap(blurBitmap, scale, true, zoom);
                self.setBackgroundDrawable(new BitmapDrawable(b));
            }
        }
    }

    public void applyBlurOrLoad(View self, String url) {
        if (getBlurBitmap() != null) {
            applyBlur(self, 0, true, true);
        } else {
            loadBlurBackground(url, self);
        }
    }

    public void loadBlurBackground(String url, final View self) {
        if (getBlurBitmap() != null) return;
        if (TextUtils.isEmpty(url)) return;
        loadBlurBackground(url, self, true);
    }

    /**
     * synchronized covers only building and starting the task; the download runs later on the
     * AsyncTask executor, so calls made close together can run overlapping loads.
     */
    public synchronized void loadBlurBackground(final String url, final View self, final boolean preview) {
        AsyncTask<String, Void, Bitmap> task = new AsyncTask() {
            @Override
            protected Bitmap doInBackground(Object[] params) {
                return decodeBlur((String[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                showBlur((Bitmap) o);
            }

            protected Bitmap decodeBlur(String... uri) {
                String u = uri[0];
                Bitmap b = null;
                if (!TextUtils.isEmpty(u)) {
                    try {
                        // Integer.MIN_VALUE for both sizes is Glide's original-size request; get()
                        // blocks, which is allowed here because this runs on the worker thread.
                        File file = Glide
                                .with(QianFanContext.getInstance())
                                .download(u)
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        Bitmap decoded = BitmapFactory.decodeFile(file.getPath());
                        Bitmap blurred = createBlurBitmap(decoded);
                        // Only preview loads publish the result to the shared field that applyBlur
                        // and applyBlurOrLoad read.
                        if (preview) setBlurBitmap(blurred);
                        b = BitmapUtils.getFitBitmap(blurred, 1, true, true);
                    } catch (Exception e) {
                    }
                }
                // Any exception during download, decode or blur leaves b null, and showBlur then
                // changes nothing.
                return b;
            }

            // Called from onPostExecute, so the background is set on the main thread.
            protected void showBlur(Bitmap b) {
                super.onPostExecute(b);
                if (b != null) {
                    if (self != null) {
                        BitmapDrawable drawable = new BitmapDrawable(b);
                        self.setBackgroundDrawable(drawable);
                    }
                }
            }
        };
        task.execute(url);
    }


    /**
     * Crops the centred strip whose width matches the screen's aspect ratio, blurs it at radius 16
     * and darkens it. Example: a 1080x1920 screen and a 720x720 image give resB = 720*1080/1920 =
     * 405 and a source rect from 157 to 562. The input bitmap is recycled on success, so callers
     * must not use it afterwards.
     */
    public Bitmap createBlurBitmap(Bitmap b) {
        if (b == null) return null;
        Bitmap res = null;
        int viewWidth = DeviceInfo.getInstance().getScreenWidth();
        int viewHeight = DeviceInfo.getInstance().getScreenHeight();
        int bitmapWidth = b.getWidth();
        int bitmapHeight = b.getHeight();
//        按屏幕宽高比截取中间区域再模糊
        int resB = bitmapHeight * viewWidth / viewHeight;
        int left = (bitmapWidth - resB) / 2;
        try {
            Bitmap cropped = Bitmap.createBitmap(resB, bitmapHeight, Bitmap.Config.ARGB_4444);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);

            Canvas canvas = new Canvas(cropped);
            canvas.drawBitmap(b, new Rect(left, 0, (bitmapWidth + resB) / 2, bitmapHeight),
                    new Rect(0, 0, resB, bitmapHeight), paint);

            // With the reuse flag true, FastBlur blurs cropped in place and returns it, so the
            // dark rectangle drawn below through the same canvas lands on the returned bitmap.
            Bitmap blurred = FastBlur.blur(cropped, 16, true);

            // Integer division floored at 1; in the example this gives 1080/405 = 2 and 1920/720 =
            // 2.
            int scaleX = Math.max(1, viewWidth / resB);
            int scaleY = Math.max(1, viewHeight / bitmapHeight);
            canvas.scale(scaleX, scaleY);

            paint.setColor(0xcc000000);
            canvas.drawRect(new Rect(0, 0, resB, bitmapHeight), paint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            b.recycle();
            res = blurred;
        } catch (Error e) {

        }
        // An Error such as running out of memory is caught above, which leaves res null and b not
        // recycled.
        return res;
    }

}
