package com.sohu.qianfan.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sohu.qianfan.base.view.CustomGravityDialog;

/**
 * Gravity dialog in the older form some room dialogs are written against: the layout comes from
 * onCreateView, the gravity from setupGravity, and the inflated views are bound in initDialogView.
 * The window work is CustomGravityDialog's.
 */
public abstract class BaseDialog extends CustomGravityDialog {

    /**
     * The dialog window's decor view; set before initDialogView runs.
     */
    protected View mDecorView;

    /**
     * The context the dialog was built with; set before initDialogView runs.
     */
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract int onCreateView(Context context);

    protected int setupGravity() {
        return Gravity.CENTER;
    }

    protected void initDialogView(View view) {
    }

    /**
     * The window animation the dialog shows and leaves with; -1 for none. By default the one that
     * fits the gravity.
     */
    protected int setupDisappearAnim() {
        return getWindowAnimation2(gravity);
    }

    @Override
    public int getWindowAnimation() {
        int anim = setupDisappearAnim();
        return anim < 0 ? 0 : anim;
    }

    @Override
    public int getLayoutRes(Context context) {
        return onCreateView(context);
    }

    @Override
    public int getDefaultGravity() {
        return setupGravity();
    }

    @Override
    public void onContentReady(View v) {
        mDecorView = decorView;
        mContext = context;
        initDialogView(v);
    }
}
