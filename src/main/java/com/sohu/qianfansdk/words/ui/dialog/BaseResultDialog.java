/*
 * Provides the shared layout and wiring for the SDK's result dialogs. The constructor inflates one
 * common layout sized to a fraction of screen width, and onCreate fills it through four abstract
 * hooks plus an overridable button background. Subclasses supply title text, tips text, button
 * styling and the click listener, while the close icon only dismisses. Fields are protected so
 * subclass listeners can reach the context and views.
 */
package com.sohu.qianfansdk.words.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import com.sohu.qianfan.actionhook.ExposureTracker;

import sdk.R;

import com.sohu.qianfansdk.varietyshow.util.BackgroundUtils;

/**
 * 结果弹窗基类
 */
public abstract class BaseResultDialog extends Dialog {
    protected View contentView;
    protected Context context;
    protected View decorView;
    protected LinearLayout contentLayout;

    public BaseResultDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView below, since Android accepts window feature requests
        // only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        decorView = getWindow().getDecorView();
        if (decorView == null) {
            throw new IllegalArgumentException("must init content VIEW");
        }
        // Inflated against the decor view so the layout's root parameters are kept, but not
        // attached; setContentView attaches it.
        contentView = LayoutInflater.from(context).inflate(R.layout.qfsdk_words_base_dialog, (ViewGroup) decorView, false);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // For example, a 1080 px wide screen gives a dialog width of (int)(1080 * 0.8666667) = 936
        // px.
        lp.width = screenWidthPercent(0.8666667f);
        if (lp != null) {
            setContentView(contentView, lp);
        } else {
            setContentView(contentView);
        }
        // As an ARGB int 0xFFFFFF has a zero alpha byte, so the window background becomes fully
        // transparent and only the layout's own background shows.
        decorView.setBackgroundColor(0xFFFFFF);
        // Subclasses that want dismissal by back press or outside tap switch it back on after
        // calling super.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private int screenWidthPercent(float percent) {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point out = new Point();
        display.getSize(out);
        // Uses the default display's width in pixels; the product is truncated, not rounded.
        return (int) (out.x * percent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound here rather than in the constructor, so subclass fields assigned after
        // super(...) are already set when the hooks run.
        bindViews(contentView);
        if (getWindow() != null) {
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }

    protected void bindViews(View contentView) {
        contentLayout = contentView.findViewById(R.id.qfsdk_dialog_content);
        TextView title = contentView.findViewById(R.id.qfsdk_dialog_title);
        TextView tips = contentView.findViewById(R.id.qfsdk_dialog_tips);
        Button button = contentView.findViewById(R.id.qfsdk_dialog_button);
        bindTitle(title);
        bindTips(tips);
        bindButton(button);
        // The click listener goes on the frame around the button, not on the Button itself.
        FrameLayout btnLayout = findViewById(R.id.qfsdk_dialog_button_layout);
        btnLayout.setBackgroundResource(getButtonBackground());
        // The button area is 0.712 of screen width, e.g. (int)(1080 * 0.712) = 768 px on a 1080 px
        // screen.
        btnLayout.getLayoutParams().width = screenWidthPercent(0.712f);
        btnLayout.setOnClickListener(createButtonListener());
        findViewById(R.id.qfsdk_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        BackgroundUtils.loadBackground(context, R.drawable.qfsdk_words_dialog_base_bg, contentLayout);
    }

    protected int getButtonBackground() {
        return R.drawable.qfsdk_words_button_selector;
    }

    protected abstract void bindTitle(TextView titleView);

    protected abstract void bindTips(TextView tipsView);

    protected abstract void bindButton(Button button);

    protected abstract View.OnClickListener createButtonListener();
}
