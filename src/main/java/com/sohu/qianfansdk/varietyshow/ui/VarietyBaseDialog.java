/*
 * Base for themed dialogs whose constructor builds the whole window. It inflates the subclass
 * layout, centres it at full width with no dim, and lets subclasses adjust the layout params and
 * the window. It then calls setupView with the inflated content. These hooks run from the base
 * constructor, so subclass field initializers have not yet run when getLayoutId,
 * onLayoutParamsReady, onWindowCreated and setupView execute.
 */
package com.sohu.qianfansdk.varietyshow.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.sohu.qianfan.actionhook.ExposureTracker;

import com.sohu.qianfan.R;

public abstract class VarietyBaseDialog extends Dialog {
    protected Context context;
    protected View contentView;

    public VarietyBaseDialog(@NonNull Context context) {
        super(context,  R.style.qfsdk_varietyshow_GravityBaseDialog);
        this.context = context;
        initDialog();
    }

    private void initDialog() {

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window == null) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            throw new IllegalArgumentException("must init content VIEW");
        }

        // Inflating against the decor view without attaching keeps the root's layout params for
        // setContentView.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), (ViewGroup) decorView, false);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        if (params != null) {
            setContentView(contentView, params);
        } else {
            setContentView(contentView);
        }

        WindowManager.LayoutParams contentParams = window.getAttributes();
        contentParams.dimAmount = 0.f;
        contentParams.gravity = Gravity.CENTER;
        contentParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        contentParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The hook runs before setAttributes, so changes made to contentParams take effect.
        onLayoutParamsReady(contentParams);
        window.setAttributes(contentParams);

        onWindowCreated(window);

        // Receives the inflated content view, despite the parameter name decorView.
        setupView(contentView);

    }

    public abstract int getLayoutId();

    public abstract void setupView(View decorView);

    protected void onWindowCreated(Window window) {
    }

    protected void onLayoutParamsReady(WindowManager.LayoutParams contentParams) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Exposure is reported by class name with the window's root view after creation, for
            // every subclass.
            ExposureTracker.track(this.getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }
}
