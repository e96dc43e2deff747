/*
 * Base class for the dialogs in this package. The constructor inflates the subclass layout, sets
 * it as the content and sizes the window full-width, centered and dimmed, and then calls the
 * subclass hooks. Subclasses supply getLayoutId and initViews; they may adjust the window
 * attributes in onConfigureParams and the window itself in onConfigureWindow. They also get
 * helpers for sound, vibration and dp conversion.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sohu.qianfan.R;

import com.sohu.qianfan.actionhook.ExposureTracker;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

public abstract class LuckyBaseDialog extends Dialog {

    protected Context context;
    protected View contentView;

    /**
     * 构造函数
     */
    public LuckyBaseDialog(@NonNull Context context) {
        this(context, R.style.qfsdk_varietyshow_GravityBaseDialog);
    }

    public LuckyBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Runs from the constructor, so getLayoutId, initViews and both hooks are called before
        // any subclass constructor body or field initializer. Values that a subclass sets in its
        // own constructor are not yet available there, and a subclass field initializer would
        // overwrite a value set in initViews.
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
        View container = window.getDecorView();
        if (container == null) {
            throw new IllegalArgumentException("must init content VIEW");
        }
        // The decor view is passed only so that the layout root's layout parameters get built; the
        // view is not attached to it here.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), (ViewGroup) container, false);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams != null) {
            setContentView(contentView, layoutParams);
        } else {
            setContentView(contentView);
        }
        WindowManager.LayoutParams params = window.getAttributes();

        /**
         * 背景半透明透明度为0.5f
         */
        params.dimAmount = 0.5f;
        /**
         * 弹窗中央显示
         */
        params.gravity = Gravity.CENTER;
        /**
         * 弹窗宽度全屏
         */
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        /**
         * 弹窗高度适应
         */
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Called before setAttributes so that a subclass can override the defaults set above.
        onConfigureParams(params);
        window.setAttributes(params);
        /**
         * Dialog 自定义回调
         */
        onConfigureWindow(window);

        initViews(contentView);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on the first show, so the exposure is reported then and not at
        // construction.
        if (getWindow() != null)
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
    }

    public abstract void initViews(View contentView);
    protected void onConfigureParams(WindowManager.LayoutParams windowParams) {}

    protected void onConfigureWindow(Window window) {}

    public int dpToPx(float dp) {
        // Uses the system display metrics and rounds to the nearest pixel: 15 dp at density 1.5
        // gives 22.5 + 0.5 = 23 px.
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }

    public abstract int getLayoutId();

    public void playSound(@RawRes int sound) {
        // Sounds are skipped while the dialog is not showing, so call this after show.
        if (isShowing()) {
            LuckyStats.getInstance().play(sound);
        }
    }

    @SuppressLint("MissingPermission")
    public void vibrate3() {
        // Vibrates for 500 ms; any exception, such as from a missing vibrator service, is ignored.
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        } catch (Exception e) {

        }
    }

}
