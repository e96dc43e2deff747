/*
 * Shows the base result dialog after a wrong answer, with the count highlighted in the tips and a
 * share button with a small icon on the share-style background. The count is stored after
 * super(...) and read in bindTips, which BaseResultDialog calls from onCreate at show time, so the
 * value is set by then. A click starts the invite-share flow, dismisses this dialog and reports
 * event 118002.
 */
package com.sohu.qianfansdk.words.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import app.util2.DensityUtil;
import com.sohu.qianfansdk.varietyshow.data.ShareMessage;
import com.sohu.qianfansdk.varietyshow.ui.InviteShareDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdk.R;
import com.sohu.qianfansdk.words.SdkManager;

/**
 * 错题提示弹窗
 */
public class WrongAnswerDialog extends BaseResultDialog {
    /**
     * Fixed at construction and formatted into the tips text when the views are bound.
     */
    private int wrongCount;

    public WrongAnswerDialog(@NonNull final Context context, int wrongCount) {
        super(context);
        this.wrongCount = wrongCount;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void bindTitle(TextView titleView) {
        titleView.setText(R.string.qfsdk_words_answer_wrong_title);
    }

    @Override
    protected void bindTips(TextView tipsView) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The count fills the format argument of the tips string resource.
        String template = getContext().getResources().getString(R.string.qfsdk_words_answer_wrong_tips, wrongCount);
        ssb.append(template);
        // Scans every run of digits in the formatted text: start keeps the first run's start and
        // end the last run's end, so one span covers the first through the last number together
        // with any text between them. For "wrong 3 of 10" the span would cover "3 of 10". With no
        // digits end stays -1 and no span is set.
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(template);
        int start = -1;
        int end = -1;
        while (matcher.find()) {
            end = matcher.end();
            if (start == -1) {
                start = matcher.start();
            }
        }
        if (end != -1 && start < end) {
            ssb.setSpan(new ForegroundColorSpan(0xFFEA7E00), start, end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tipsView.setText(ssb);
    }

    @Override
    protected void bindButton(Button button) {
        button.setText(R.string.qfsdk_words_answer_wrong_button);
        final Drawable shareIcon = getContext().getResources().getDrawable(R.drawable.qfsdk_words_btn_icon_revivecard_small);
        shareIcon.setBounds(0, 0, shareIcon.getMinimumWidth(), shareIcon.getMinimumHeight());
        // The icon needs explicit bounds because setCompoundDrawables draws with the drawable's
        // current bounds.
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
                // Requires an Activity as context, since it is cast both here and in onShare.
                // Share params use the configured share code, the session and the host delegate.
                new InviteShareDialog((Activity) context, new InviteShareDialog.ShareListener() {
                    @Override
                    public void onShare(@NonNull ShareMessage shareMessage) {
                        SdkManager.getInstance().getHostDelegate().share((Activity) context, shareMessage);
                    }
                }).setShareParams(SdkManager.buildShareParams(SdkManager.getInstance().getConfig().getShareCode(), SdkManager.getInstance().getSession(), SdkManager.getInstance().getHostDelegate())).loadShareInfo();
                // This dialog closes once the share dialog has been set up, and the event is
                // reported after that.
                WrongAnswerDialog.this.dismiss();
                SdkManager.getInstance().reportEvent(118002, (String) null);
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }
}
