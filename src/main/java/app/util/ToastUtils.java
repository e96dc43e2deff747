/*
 * Shows styled toasts from any thread. Every public helper funnels into showToast, which resolves
 * the colour, packs the options into a Bundle and uses RxJava to run the display on the main
 * thread. There, one ToastView is reused through a weak reference when the requested placement
 * matches; otherwise the old toast is cancelled and replaced. ToastView wraps a Toast built from
 * the app's custom layout and applies its width, background and position. A lock time can block
 * all later toasts for a period after one is shown.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.lang.ref.WeakReference;

/**
 * Desc: Toast 工具类
 */
public class ToastUtils {

    /**
     * Bundle keys that carry the options from showToast to the main-thread consumer.
     */
    public static final String textKey = "key_text";
    public static final String lenKey = "key_len";
    public static final String colorKey = "key_color";
    public static final String gravityKey = "key_gravity";
    public static final String atMostKey = "key_at_most";
    public static final String lockTimeKey = "key_lock_time";

    /**
     * Sentinel gravity meaning bottom-centre with a px_128 bottom offset. setToastGravity
     * translates it, and the reuse check in showToast compares it as BOTTOM | CENTER.
     */
    public static final int bottomGravityFlag = -1;
    /**
     * Colour 0 means use R.color.toast_bg, so a literal 0 colour cannot be requested.
     */
    public static final int defaultColor = 0;

    /**
     * Held weakly so the cached toast can be collected; a cleared reference just leads to a new
     * ToastView being built.
     */
    public static WeakReference<ToastView> currentToast;
    /**
     * Epoch milliseconds before which showToast drops every request; 0 means unlocked.
     */
    public static long lockUntilMillis;

    public static void showToastText(CharSequence text) {
        // Shown at the top, long and full-width, in the default colour.
        showAtMostToast(text, defaultColor, Gravity.TOP);
    }

    public static void showToastWithColor(CharSequence text, int color) {
        showAtMostToast(text, color, Gravity.TOP);
    }

    public static void showAtMostToast(CharSequence text, int color, int gravity) {
        showToast(BaseApplication.getAppContext(), text, Toast.LENGTH_LONG, color, gravity, true, 0);
    }

    /**
     * 在锁定的那段时间内不显示任何Toast
     *
     * @param text
     * @param lockDuration 毫秒
     */
    public static void showToastWithLockTime(CharSequence text, long lockDuration) {
        // A short bottom toast that, once shown, blocks every further toast for lockDuration
        // milliseconds.
        showToast(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT, defaultColor, bottomGravityFlag,
                false, lockDuration);
    }

    public static void showToastDefault(CharSequence text) {
        showToastWithLength(text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithLength(CharSequence text, int length) {
        showToast(BaseApplication.getAppContext(), text, length, defaultColor, bottomGravityFlag, false, 0);
    }

    public static void showToastResDefault(int resId) {
        // Unlike showToastRes, this goes through showToastText and so appears at the top and
        // full-width.
        CharSequence text = BaseApplication.getAppContext().getText(resId);
        showToastText(text);
    }

    public static void showToastRes(int resId) {
        showToastResColored(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastResAlternate(int resId) {
        showToastResColored(resId, Toast.LENGTH_LONG);
    }

    public static void showToastResColored(int resId, int length) {
        CharSequence text = BaseApplication.getAppContext().getText(resId);
        showToast(BaseApplication.getAppContext(), text, length, defaultColor, bottomGravityFlag, false, 0);
    }

    public static void showToastAlternate(CharSequence text) {
        showToastWithLength(text, Toast.LENGTH_LONG);
    }

    public static void showCenterToast(CharSequence text) {
        showToast(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT, defaultColor, Gravity.CENTER, false, 0);
    }

    public static void showCenterToastWithLength(CharSequence text, int length) {
        showToast(BaseApplication.getAppContext(), text, length, defaultColor, Gravity.CENTER, false, 0);
    }

    public static void showCenterToastRes(int resId) {
        showCenterToastResWithLength(resId, Toast.LENGTH_SHORT);
    }

    public static void showCenterToastResWithLength(int resId, int length) {
        CharSequence text = BaseApplication.getAppContext().getText(resId);
        showCenterToastWithLength(text, length);
    }

    public static void showToast(final Context context, CharSequence text, final int duration, int color, final int gravity, final boolean atMost,
                                 long lockDuration) {
        // Checked on the calling thread before anything is posted, so a locked request is
        // discarded rather than queued.
        if (System.currentTimeMillis() < lockUntilMillis) {
            return;
        }
        // Resolved here with the caller's context, so the consumer receives a concrete colour
        // value.
        final int resolvedColor = color == defaultColor ? context.getResources().getColor(R.color.toast_bg) : color;
        Bundle data = new Bundle();
        data.putCharSequence(textKey, text);
        data.putInt(lenKey, duration);
        data.putInt(colorKey, resolvedColor);
        data.putInt(gravityKey, gravity);
        data.putBoolean(atMostKey, atMost);
        data.putLong(lockTimeKey, lockDuration);
        // observeOn moves the accept callback onto the Android main thread, so the toast is built
        // and shown there no matter which thread called this method.
        Observable.just(data).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bundle>() {
            @Override
            public void accept(Bundle bundle) throws Exception {
                CharSequence text = bundle.getCharSequence(textKey);
                int length = bundle.getInt(lenKey, 0);
                int toastColor = bundle.getInt(colorKey);
                int finalGravity = bundle.getInt(gravityKey);
                boolean finalAtMost = bundle.getBoolean(atMostKey);
                long lockTime = bundle.getLong(lockTimeKey);

                // Every shown toast rewrites the lock. A positive lockTime starts a new window
                // from now, and anything else clears the lock: lockTime 2000 at time T blocks
                // requests until T + 2000.
                if (lockTime > 0) {
                    setLockUntil(System.currentTimeMillis() + lockTime);
                } else {
                    setLockUntil(0L);
                }

                ToastView toast;
                // The very first toast uses the caller's context; every replacement uses the
                // application context.
                if (getCurrentToast() == null) {
                    toast = new ToastView(context, text, length);
                    setCurrentToast(new WeakReference<>(toast));
                } else {
                    // The cached toast is reused only if its gravity equals the requested one,
                    // with the bottom sentinel compared as BOTTOM | CENTER. A bottom toast
                    // followed by a TOP request fails that check, so the old toast is cancelled
                    // and a new one is made.
                    toast = (ToastView) getCurrentToast().get();
                    if (toast == null) {
                        toast = new ToastView(BaseApplication.getAppContext(), text, length);
                        setCurrentToast(new WeakReference<>(toast));
                    } else if (toast.getGravity() == (finalGravity == bottomGravityFlag
                            ? (Gravity.BOTTOM | Gravity.CENTER) : finalGravity)) {
                        toast.setMessage(text);
                        toast.setDuration(length);
                    } else {
                        toast.cancel();
                        toast = new ToastView(BaseApplication.getAppContext(), text, length);
                        setCurrentToast(new WeakReference<>(toast));
                    }
                }
                // setFullWidth must run before setToastColor, which chooses its background style
                // from the fullWidth field.
                toast.setFullWidth(finalAtMost);
                toast.setToastColor(toastColor);
                toast.setToastGravity(finalGravity);
                toast.show();

            }
        });
    }

    /**
     * Wraps one Toast built from qianfan_toast_layout. fullWidth starts false, so the message view
     * wraps its content until setFullWidth(true) is called.
     */
    public static class ToastView {
        public Toast toast;
        public boolean fullWidth;
        public TextView messageView;

        public ToastView(Context context, CharSequence message, int duration) {
            toast = new Toast(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.qianfan_toast_layout, null);
            messageView = (TextView) layout.findViewById(R.id.tv_qf_toast);
            messageView.setText(message);
            toast.setView(layout);
            toast.setDuration(duration);
        }

        public void setToastColor(int color) {
            // Full-width toasts get a flat colour. Other toasts tint the bg_half_toast shape,
            // which must be a GradientDrawable for the cast to succeed.
            if (fullWidth) {
                toast.getView().setBackgroundColor(color);
            } else {
                View v = toast.getView();
                Drawable d = v.getResources().getDrawable(R.drawable.bg_half_toast);
                ((GradientDrawable) d).setColor(color);
                v.setBackground(d);
            }
        }

        public void setToastGravity(int gravity) {
            // The sentinel becomes bottom-centre raised by the px_128 dimension. Any other value
            // is used directly as the gravity, with no offset.
            if (gravity == bottomGravityFlag) {
                int bottomMargin = messageView.getContext().getResources().getDimensionPixelSize(R.dimen.px_128);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, bottomMargin);
            } else {
                toast.setGravity(gravity, 0, 0);
            }
        }

        public void setFullWidth(boolean fullWidth) {
            // Skips the relayout when the width mode is unchanged. In full-width mode the width is
            // the display width in pixels.
            if (fullWidth == this.fullWidth) return;
            this.fullWidth = fullWidth;
            ViewGroup.LayoutParams params = messageView.getLayoutParams();
            int width = fullWidth ? toast.getView().getResources().getDisplayMetrics().widthPixels : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = width;
            messageView.setLayoutParams(params);
        }

        public void setMessage(CharSequence message) {
            // Finds the same TextView as messageView, looked up again by its id.
            TextView text = (TextView) toast.getView().findViewById(R.id.tv_qf_toast);
            text.setText(message);
        }

        public void cancel() {
            toast.cancel();
        }

        public int getGravity() {
            return toast.getGravity();
        }

        public void setDuration(int duration) {
            toast.setDuration(duration);
        }

        public void show() {
            toast.show();
        }
    }

    public static long setLockUntil(long lockUntilMills) {
        // Returns the value just stored.
        ToastUtils.lockUntilMillis = lockUntilMills;
        return ToastUtils.lockUntilMillis;
    }

    public static WeakReference getCurrentToast() {
        return currentToast;
    }

    public static WeakReference setCurrentToast(WeakReference currentRef) {
        ToastUtils.currentToast = currentRef;
        return ToastUtils.currentToast;
    }
}
