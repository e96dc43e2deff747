/*
 * Single-button alert dialog that reuses a layout containing both a one-button and a two-button
 * group, filling the whole window.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

/**
 * 含确定按钮的提醒弹框（单按钮）
 */
public class LiveRoomFobiddenDialog extends BaseGravityDialog {

    public TextView hintView, oneButton;
    public int hintResId;

    public LiveRoomFobiddenDialog(Context context, int hintResId) {
        super(context);
        this.hintResId = hintResId;
        // Views are looked up inside the constructor, so the base constructor must already have
        // set the layout; setHintText and setOneButtonListener rely on these fields.
        initViews();
    }

    public final void initViews() {
        hintView = findViewById(R.id.tv_dialog_hints);
        // Hides the two-button group and shows the single button, whose label comes from
        // hintResId; the hint text itself is set separately through setHintText.
        findViewById(R.id.dialog_two_bnt).setVisibility(View.GONE);
        oneButton = findViewById(R.id.dialog_one_bnt);
        oneButton.setVisibility(View.VISIBLE);
        oneButton.setText(hintResId);
    }

    public void setHintText(String text) {
        hintView.setText(text);
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black;
    }

    public boolean isCancelableOnTouchOutside() {
        return true;
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_net_status;
    }

    /**
     * 布局方向
     * see#Gravity
     */
    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    public void setOneButtonListener(View.OnClickListener listener) {
        oneButton.setOnClickListener(listener);
    }


}
