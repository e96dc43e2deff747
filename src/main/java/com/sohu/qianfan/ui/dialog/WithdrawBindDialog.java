/*
 * Asks the user to bind a phone, the weixin account or both, and shows only the options that the
 * construction-time mode selects. The CustomGravityDialog base reads the layout, gravity,
 * full-screen flag and backdrop color from the overrides here. The constructor then binds views
 * from decorView and applies the mode. Taps go through onClick: the phone option opens the bind
 * screen for a result and closes the dialog, weixin opens a web page, and close dismisses.
 */
package com.sohu.qianfan.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;

import app.util2.UrlRouter;

public class WithdrawBindDialog extends CustomGravityDialog implements View.OnClickListener {

    public View phoneView;
    public View weixinView;
    public View closeView;
    public View lineView;
    /**
     * One of the TYPE_ constants; any other value leaves every view at its layout default.
     */
    public int mode;

    public static final int TYPE_PHONE_ONLY = 1;
    public static final int TYPE_WEIXIN_ONLY = 2;
    public static final int TYPE_BOTH = 3;

    public WithdrawBindDialog(Context context, int mode) {
        super(context);
        // Set before initViews because the visibility switch reads it.
        this.mode = mode;
        initViews(decorView);
    }

    @Override
    public void setupWindow() {
        setCanceledOnTouchOutside(true);
        if (getWindow() == null) {
            throw new IllegalArgumentException("must create One Dialog Window first!");
        }
    }

    public final void initViews(View decorView) {
        phoneView = decorView.findViewById(R.id.bind_phone_view);
        weixinView = decorView.findViewById(R.id.bind_weixin_view);
        lineView = decorView.findViewById(R.id.line);
        closeView = decorView.findViewById(R.id.close);
        phoneView.setOnClickListener(this);
        weixinView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        switch (mode) {
            case TYPE_PHONE_ONLY:
                phoneView.setVisibility(View.VISIBLE);
                weixinView.setVisibility(View.GONE);
                // The divider only separates two visible options, so it is hidden whenever just
                // one option shows.
                lineView.setVisibility(View.GONE);
                break;
            case TYPE_WEIXIN_ONLY:
                phoneView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                weixinView.setVisibility(View.VISIBLE);
                break;
            case TYPE_BOTH:
                phoneView.setVisibility(View.VISIBLE);
                weixinView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onContentReady(View decorView) {

    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_withdraw_bind;
    }


    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black_25;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_view:
                // Casts context to Activity, so this dialog must be built with an Activity; that
                // activity's onActivityResult receives request code 0.
                BindPhoneActivity.startForResult((Activity) context, 0);
                dismiss();
                break;
            case R.id.bind_weixin_view:
                // Unlike the phone option, the dialog stays open while the page is shown.
                UrlRouter.openUrl(context, "https://app.example/feh5/vu/special/wxbind.html");
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }

    }
}
