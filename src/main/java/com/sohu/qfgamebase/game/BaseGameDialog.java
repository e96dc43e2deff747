/*
 * A dialog bound to a game fragment and styled with the shared dialog style. Each show registers
 * the instance with DialogRegistry and each dismiss unregisters it. A timed dismiss is posted on
 * the window's decor view and cancelled by any dismiss. onCreate reports an exposure for the
 * dialog's root view.
 */
package com.sohu.qfgamebase.game;

import android.app.Dialog;
import android.os.Bundle;

import com.sohu.qianfan.R;
import com.sohu.qianfan.actionhook.ExposureTracker;

/**
 * 对话框基类
 */

public class BaseGameDialog extends Dialog {

    public static void showDialog(BaseGameFragment fragment, int layoutRes) {
        BaseGameDialog dialog = new BaseGameDialog(fragment, layoutRes);
        dialog.show();
    }

    public BaseGameDialog(BaseGameFragment fragment) {
        super(fragment.getContext(), R.style.QFBaseDialog);
        // resolveFragment runs inside the constructor, so an override executes before the
        // subclass's own field initialisers have run.
        this.fragment = resolveFragment(fragment);
    }

    public BaseGameDialog(BaseGameFragment fragment, int layoutRes) {
        super(fragment.getContext(), R.style.QFBaseDialog);
        this.fragment = resolveFragment(fragment);
        // The layout is set during construction, so its views can be looked up before show is
        // called.
        setContentView(layoutRes);
    }

    protected BaseGameFragment resolveFragment(BaseGameFragment fragment) {
        return fragment;
    }

    /**
     * Kept in a field so dismiss can remove this exact runnable from the decor view's queue.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            // Skips the dismiss when the dialog is no longer showing at the moment the delayed
            // task fires.
            if (isShowing()) {
                dismiss();
            }
        }
    };

    protected BaseGameFragment fragment;

    /**
     * 在一段时间后消失
     */
    public void dismissAfter(long delayMilliseconds) {
        // Calling this again posts the same runnable a second time; the first to run dismisses,
        // and dismiss then removes every pending copy.
        getWindow().getDecorView().postDelayed(dismissTask, delayMilliseconds);
    }

    @Override
    public void show() {
        super.show();
        DialogRegistry.getInstance().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pending timed dismisses are cleared on every dismiss, so a dialog closed early and shown
        // again is not closed by an old timer.
        getWindow().getDecorView().removeCallbacks(dismissTask);
        DialogRegistry.getInstance().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
