/*
 * Shows a dimmed, full-window guide that asks the viewer to follow in order to get a coloured egg;
 * tapping its button follows through FocusManager and then dismisses the dialog.
 */
package com.sohu.qianfan.live.module.envelope;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import app.live.control.FocusManager;

/**
 * des:关注获取彩蛋指引dialog
 */
public class ColoursEgg2FocusDialog extends BaseGravityDialog {

    public ColoursEgg2FocusDialog(Context context) {
        super(context, R.style.QFBaseDialog);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.layout_colours_egg_focus2gain;
    }

    /**
     * After the base window setup, dims what lies behind the dialog to 0.6; this is skipped when
     * there is no window yet.
     */
    @Override
    public void setupWindow() {
        super.setupWindow();
        if (getWindow() != null) {
            WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
            mLayoutParams.dimAmount = 0.6f;
            getWindow().setAttributes(mLayoutParams);
        }
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    @Override
    public void onContentReady(View contentView) {

        // Looks the button up on the dialog itself rather than on contentView, and follows before
        // dismissing.
        findViewById(R.id.tv_ce_focus2gain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FocusManager.getInstance().follow(context);
                dismiss();
            }
        });
    }

}
