/*
 * Builds a confirmation dialog with no title, showing a message and either a two-button row or a
 * single button. It is configured through setters that each return the dialog for chaining. The
 * constructor inflates the layout and looks up every view, so any setter can be called right after
 * construction and before show(). A button given no listener gets one that only dismisses the
 * dialog.
 */
package com.sohu.qianfansdk.varietyshow.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import com.sohu.qianfan.actionhook.ExposureTracker;

import com.sohu.qianfan.R;

/**
 * 二次确认弹框
 *
 */
public class ConfirmDialog extends Dialog {

    private Context context;
    private View contentView;
    private View decorView;
    private LinearLayout twoButtonLayout;
    private TextView oneButton;
    private TextView hintView;
    private TextView leftButton;
    private TextView rightButton;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        // Feature requests must come before setContentView below, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        decorView = getWindow().getDecorView();
        if (decorView == null) {
            throw new IllegalArgumentException("must init content VIEW");
        }
        // Inflating against the decor view without attaching lets the root's layout attributes be
        // resolved before setContentView adds it.
        contentView = LayoutInflater.from(context).inflate(R.layout.qfsdk_varietyshow_confirm_dialog, (ViewGroup) decorView, false);
        setContentView(contentView);

        // 0xFFFFFF has a zero alpha byte, so the decor background becomes fully transparent, not
        // white.
        decorView.setBackgroundColor(0xFFFFFF);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // View lookups run only after setContentView, since they search the inflated content.
        initViews();

    }


    private void initViews() {

        hintView = contentView.findViewById(R.id.tv_dialog_hints);
        leftButton = contentView.findViewById(R.id.btn_dialog_left);
        rightButton = contentView.findViewById(R.id.btn_dialog_right);
        twoButtonLayout = contentView.findViewById(R.id.dialog_two_bnt);
        oneButton = contentView.findViewById(R.id.dialog_one_bnt);
    }

    /**
     * Both setMessage overloads replace the hint text and return this for chaining.
     */
    public ConfirmDialog setMessage(@StringRes int message) {
        hintView.setText(message);
        return this;
    }

    public ConfirmDialog setMessage(@NonNull String message) {
        hintView.setText(message);
        return this;
    }

    /**
     * A null listener is replaced by one that only dismisses. A supplied listener is used as is,
     * so it must call dismiss itself if the dialog should close.
     */
    public ConfirmDialog setLeftButton(@StringRes int text, @Nullable View.OnClickListener listener) {
        View.OnClickListener listenWrap = listener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trace engine enter and exit calls bracket the click, so the event is
                // recorded around dismiss.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        } : listener;
        leftButton.setText(text);
        leftButton.setOnClickListener(listenWrap);
        return this;
    }

    /**
     * Same contract as setLeftButton, applied to the right button of the two-button row.
     */
    public ConfirmDialog setRightButton(@StringRes int text, @Nullable View.OnClickListener listener) {
        View.OnClickListener listenWrap = listener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        } : listener;
        rightButton.setText(text);
        rightButton.setOnClickListener(listenWrap);
        return this;
    }


    /**
     * Switches to single-button mode by showing oneButton and hiding the two-button row. Nothing
     * in this class reverses that, so a later setLeftButton or setRightButton only changes hidden
     * views.
     */
    public ConfirmDialog setOneButton(@Nullable String text, View.OnClickListener listener) {
        oneButton.setVisibility(View.VISIBLE);
        twoButtonLayout.setVisibility(View.GONE);
        oneButton.setText(text);
        View.OnClickListener listenWrap = listener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        } : listener;
        oneButton.setOnClickListener(listenWrap);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Reports exposure of this dialog by class name, with the window's root view, once the
            // dialog is created.
            ExposureTracker.track(this.getClass().getName(), 5, getWindow().getDecorView().getRootView());
        }
    }

}
