/*
 * Shows a top-anchored, non-cancelable prompt at most once per wish id. showOncePerWish reads a
 * stored flag from LuckyWishStore and marks the id as shown. It then binds the caller's listener
 * to the wish button and shows the dialog; the close control only dismisses.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import com.sohu.qianfansdk.lucky.storage.LuckyWishStore;

import com.sohu.qianfan.R;

public class LuckyNotWishDialog extends LuckyBaseDialog {
    private Button wishButton;
    private View.OnClickListener clickListener;

    public LuckyNotWishDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context);
        clickListener = listener;
    }

    @Override
    protected void onConfigureParams(WindowManager.LayoutParams params) {
        super.onConfigureParams(params);
        // Anchors the window to the top edge and moves it down 137dp, converted to pixels by
        // dpToPx.
        params.gravity = Gravity.TOP;
        params.y = dpToPx(137);
    }

    @Override
    protected void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        // Back presses and outside taps do nothing, so the dialog closes only through its close
        // control or code that calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_not_wish;
    }

    @Override
    public void initViews(View view) {
        wishButton = (Button) view.findViewById(R.id.qfsdk_lucky_dialog_not_wish_btn);
        view.findViewById(R.id.qfsdk_lucky_dialog_not_wish_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 每个wishId只展示一次
     */
    public void showOncePerWish(long wishId) {
        // An id with no stored value reads back as the default -100, and any value other than 0
        // counts as not yet shown. Example: the first call for wishId 42 reads -100, writes 0 and
        // shows; a later call reads 0 and returns without showing.
        int shown = (Integer) LuckyWishStore.get("lucky_wish_history", String.valueOf(wishId), -100);
        if (shown != 0) {
            LuckyWishStore.put("lucky_wish_history", String.valueOf(wishId), 0);
            wishButton.setOnClickListener(clickListener);
            show();
        }
    }
}
