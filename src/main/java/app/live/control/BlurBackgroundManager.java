/*
 * Downloads an image by URL off the main thread, optionally crops it to the screen aspect and
 * blurs it, then shows it as a view's background or, for LiveScaleTypeFrameLayout, as its image
 * drawable. The blurred bitmap is kept in one field of a lazily created singleton, so showBlur and
 * applyBlurToView can reuse it without another download. blurAsync runs the fetch and stores the
 * blur through setBlurBg. applyBlurToView crops the stored bitmap to a height ratio taken from a
 * view or a given height. A per-view pending map keeps two fetches for the same view from running
 * at once.
 */
package app.live.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveScaleTypeFrameLayout;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import app.log.qf.Logger;
import app.runtime.DeviceInfo;
import app.util.BitmapHelper;
import app.util2.DensityUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class BlurBackgroundManager {
    /**
     * Shared blurred bitmap. It stays null until a changeBg fetch succeeds, and showBlur,
     * blurIfNeeded and applyBlurToView read it to decide whether a new fetch is needed.
     */
    public Bitmap blurredBitmap;
    public static BlurBackgroundManager instance;
    public static BlurBackgroundManager getInstance() {
        if (instance == null) {
            instance = new BlurBackgroundManager();
        }
        return instance;
    }

    public BlurBackgroundManager() {

    }

    /**
     * Maps a target view's hashCode to defaultFlag while its fetch is running, and is created on
     * the first blurAsync call. onNext or onError removes the entry so the view can be fetched
     * again.
     */
    public SparseIntArray pendingTasks;

    public void setBlurBg(Bitmap blur) {
        Logger.debug("xx", "setBlurBg --" + blur);
        this.blurredBitmap = blur;
    }

    public void onBlurUpdate(View target, int originH, boolean changeBg) {
    }

    public final Bitmap getBlurBg() {
        return blurredBitmap;
    }

    public final int defaultFlag = 1;

    public synchronized void blurAsync(final String url, final View target, final boolean changeBg) {
        if (pendingTasks == null) {
            pendingTasks = new SparseIntArray();
        }
        final int hashCode = target.hashCode();
        // A second call for the same view while the first is pending returns here without starting
        // a download.
        if (pendingTasks.get(hashCode) > 0) return;
        pendingTasks.put(hashCode, defaultFlag);
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                if (!TextUtils.isEmpty(url)) {
                    // This runs on the io scheduler, so the blocking get() stays off the main
                    // thread. It downloads at Glide's original-size marker, and any exception
                    // thrown here reaches onError.
                    final File file = Glide.with(BaseApplication.getAppContext()).downloadOnly().load(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    String path = file.getPath();
                    Bitmap cacheBg = BitmapFactory.decodeFile(path);
                    // With changeBg, the source is center-cropped to the screen aspect and
                    // blurred, then stored as the shared blur, and the shown bitmap becomes that
                    // blur cropped at ratio 1. cropAndBlur recycles the decoded source, which is
                    // why cacheBg is replaced. Without changeBg the decoded image is shown
                    // unblurred.
                    if (changeBg) {
                        Bitmap blurred = cropAndBlur(cacheBg);
                        setBlurBg(blurred);
                        cacheBg = BitmapHelper.cropToRatio(blurred, 1, true, true);
                    }
                    // A failed decode or blur leaves null, which becomes an error instead of an
                    // emission because RxJava emitters reject null values.
                    if (cacheBg == null) {
                        emitter.onError(new Throwable("Get Net Data Error"));
                    } else {
                        emitter.onNext(cacheBg);
                    }
                } else {
                    emitter.onError(new Throwable("Get Net Data Error"));
                }
                // After onError the emitter ignores this onComplete, so the observer sees only one
                // terminal callback.
                emitter.onComplete();
            }


        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {

                    public Disposable disposable;

                    public final void disposeQuietly() {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        disposable = null;
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        Logger.debug("blur", "task delete " + hashCode);
                        int r = target.hashCode();
                        Logger.debug("blur", "code equal " + r);
                        // The pending flag is cleared before the null checks, so a later blurAsync
                        // for this view is not blocked.
                        pendingTasks.delete(r);
                        if (bitmap == null || target == null) {
                            return;
                        }
                        if (target instanceof LiveScaleTypeFrameLayout) {
                            ((LiveScaleTypeFrameLayout) target).setImageDrawable(new BitmapDrawable(bitmap));
                        } else {
                            target.setBackground(new BitmapDrawable(bitmap));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pendingTasks.delete(hashCode);
                        disposeQuietly();
                    }

                    @Override
                    public void onComplete() {
                        disposeQuietly();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });
    }

    /**
     * Crops the shared blur to the share of screen height the background covers and sets it as
     * mBg's background. Nothing happens when no blur is stored.
     */
    public final void applyBlurToView(View mBg, int originH, boolean changeBg, boolean needAlpha) {
        Bitmap bmBlurBg = getBlurBg();
        // 过滤空对象
        if (bmBlurBg == null) {
            return;
        }
        final float ratio;
        // Example: originH 0 gives ratio 1. With mBg laid out at 480 px on a 1920 px screen, 480 /
        // 1920 = 0.25. If mBg has no height yet and changeBg is set, originH is read as dp, so 120
        // dp at density 3 is 360 px and the ratio is 0.1875. Otherwise originH is used as pixels.
        if (originH <= 0) {
            ratio = 1;
        } else {
            int topGap = originH;
            if (mBg != null && mBg.getHeight() > 0) {
                topGap = mBg.getHeight();
            } else if (changeBg) {
                topGap = DensityUtil.dipToPx(originH);
            }
            ratio = (topGap + 0.0f) / (DeviceInfo.getInstance().getScreenHeight() + 0.0f);
        }
        if (mBg != null) {
            BitmapDrawable b = new BitmapDrawable(mBg.getResources(), BitmapHelper.cropToRatio(bmBlurBg, ratio, true, needAlpha));
            mBg.setBackground(b);
        }
    }

    public void showBlur(View target, String logo) {
        Bitmap blurBg = getBlurBg();
        if (blurBg != null) {
            applyBlurToView(target, 0, true, true);
        } else {
            blurIfNeeded(logo, target);
        }
    }

    /**
     * Starts a blurring fetch only when nothing is stored yet and logo is non-empty. Repeat calls
     * during a fetch are absorbed by blurAsync's pending map.
     */
    public final void blurIfNeeded(String logo, View target) {
        if (getBlurBg() != null) return;
        if (!TextUtils.isEmpty(logo)) {
            blurAsync(logo, target, true);
        }
    }

    /**
     * Returns null for a null source. On success the source bitmap is recycled, so callers must
     * not use it afterwards.
     */
    public final Bitmap cropAndBlur(Bitmap cropFrom) {
        if (cropFrom == null) {
            return null;
        }
        int displayWidth = DeviceInfo.getInstance().getScreenWidth();
        int displayHeight = DeviceInfo.getInstance().getScreenHeight();
        int bitmapWidth = cropFrom.getWidth();
        int bitmapHeight = cropFrom.getHeight();
        // Width of a screen-aspect slice at the image's full height. A 1080 x 1920 screen and an
        // 800 x 800 image give 1080 * 800 / 1920 = 450, taken from x 175 to 625.
        int cropWidth = displayWidth * bitmapHeight / displayHeight;
        try {
            // ARGB_4444 uses two bytes per pixel, half of ARGB_8888, which keeps the blur buffer
            // smaller.
            Bitmap target = Bitmap.createBitmap(cropWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            Canvas canvas = new Canvas(target);
            int left = (bitmapWidth - cropWidth) / 2;
            Rect srcRect = new Rect(left, 0, (bitmapWidth + cropWidth) / 2, bitmapHeight);
            Rect dstRect = new Rect(0, 0, cropWidth, bitmapHeight);
            canvas.drawBitmap(cropFrom, srcRect, dstRect, paint);
            Bitmap blurBitmap = FastBlur.blur(target, 26, true);
            // Integer division: 1080 / 450 gives 2, and a quotient of 0 is raised to 1 so the
            // canvas never scales to nothing.
            canvas.scale(Math.max(1, displayWidth / cropWidth), Math.max(1, displayHeight / bitmapHeight));
            paint.setColor(Color.argb(0x99, 0x00, 0x00, 0x00));
            canvas.drawRect(new Rect(0, 0, cropWidth, bitmapHeight), paint);
            canvas.save();
            canvas.restore();
            cropFrom.recycle();

            return blurBitmap;
        } catch (Error e) {
            return null;
        }
    }
}
