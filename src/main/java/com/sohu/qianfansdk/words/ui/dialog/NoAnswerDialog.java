/*
 * Shows the base result dialog for a player who gave no answer, with a share button carrying a
 * small icon on the share-style background. BaseResultDialog binds title, tips and button in
 * onCreate and hangs the listener from createButtonListener on the button area. A click starts the
 * invite-share flow, dismisses this dialog and reports event 118003.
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
 * 未作答退出
 */
public class NoAnswerDialog extends BaseResultDialog {
    public NoAnswerDialog(@NonNull final Context context) {
        super(context);
        // Overrides the base constructor's non-cancelable setting, so back press and outside taps
        // dismiss it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void bindTitle(TextView titleView) {
        titleView.setText(R.string.qfsdk_words_no_answer_title);
    }

    @Override
    protected void bindTips(TextView tipsView) {
        tipsView.setText(R.string.qfsdk_words_no_answer_tips);
    }

    @Override
    protected void bindButton(final Button button) {
        button.setText(R.string.qfsdk_words_no_answer_button);
        final Drawable shareIcon = getContext().getResources().getDrawable(R.drawable.qfsdk_words_btn_icon_revivecard_small);
        // Bounds must be set because setCompoundDrawables uses the drawable's existing bounds;
        // without them the icon would not show.
        shareIcon.setBounds(0, 0, shareIcon.getMinimumWidth(), shareIcon.getMinimumHeight());
        button.setCompoundDrawables(shareIcon, null, null, null);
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
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Both this constructor and onShare cast the stored context to Activity, so the
                // dialog must be created from an Activity. Share params are built from the
                // configured share code, the current session and the host delegate.
                new InviteShareDialog((Activity) context, new InviteShareDialog.ShareListener() {
                    @Override
                    public void onShare(@NonNull ShareMessage shareMessage) {
                        SdkManager.getInstance().getHostDelegate().share((Activity) context, shareMessage);
                    }
                }).setShareParams(SdkManager.buildShareParams(SdkManager.getInstance().getConfig().getShareCode(), SdkManager.getInstance().getSession(), SdkManager.getInstance().getHostDelegate())).loadShareInfo();
                // This dialog closes right after the share dialog is set up, and the event is
                // reported last.
                NoAnswerDialog.this.dismiss();
                SdkManager.getInstance().reportEvent(118003, (String) null);
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }
}
