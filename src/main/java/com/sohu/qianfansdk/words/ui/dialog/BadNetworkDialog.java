/*
 * Shows the base result dialog with bad-network title and tips, and a share button that carries a
 * small icon on the share-style background. BaseResultDialog calls the bind hooks from onCreate
 * and attaches the listener from createButtonListener to the button area. A click starts the
 * invite-share flow, dismisses this dialog and reports event 118004.
 */
package com.sohu.qianfansdk.words.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import app.util2.DensityUtil;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import sdk.R;
import com.sohu.qianfansdk.words.SdkManager;

/**
 * 网络不好退出
 */
public class BadNetworkDialog extends BaseResultDialog {
    public BadNetworkDialog(@NonNull final Context context) {
        super(context);
        // Overrides the base constructor's non-cancelable setting, so both back press and outside
        // taps dismiss this dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void bindTitle(TextView titleView) {
        titleView.setText(R.string.qfsdk_words_bad_network_title);
    }

    @Override
    protected void bindTips(TextView tipsView) {
        tipsView.setText(R.string.qfsdk_words_bad_network_tips);
    }

    @Override
    protected void bindButton(final Button button) {
        button.setText(R.string.qfsdk_words_bad_network_button);
        final Drawable shareIcon = getContext().getResources().getDrawable(R.drawable.qfsdk_words_btn_icon_revivecard_small);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set here to
        // its minimum size; without this the icon would have empty bounds and not appear.
        shareIcon.setBounds(0, 0, shareIcon.getMinimumWidth(), shareIcon.getMinimumHeight());
        button.setCompoundDrawables(shareIcon, null, null, null);
        // The 10dp gap between icon and label is converted to pixels for the current display
        // density.
        button.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 10.0F));
    }

    @Override
    protected int getButtonBackground() {
        return R.drawable.qfsdk_words_share_button_selector;
    }

    @Override
    protected View.OnClickListener createButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The stored context is cast to Activity here and in onShare, so this dialog must
                // be built with an Activity or a click throws ClassCastException. Share params
                // come from the configured share code, the current session and the host delegate,
                // and onShare hands the built message to the host for the actual share.
                new InviteShareDialog((Activity) context, new InviteShareDialog.ShareListener() {
                    @Override
                    public void onShare(@NonNull ShareMessage shareMessage) {
                        SdkManager.getInstance().getHostDelegate().share((Activity) context, shareMessage);
                    }
                }).setShareParams(SdkManager.buildShareParams(SdkManager.getInstance().getConfig().getShareCode(), SdkManager.getInstance().getSession(), SdkManager.getInstance().getHostDelegate())).loadShareInfo();
                BadNetworkDialog.this.dismiss();
                SdkManager.getInstance().reportEvent(118004, (String) null);
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }
}
