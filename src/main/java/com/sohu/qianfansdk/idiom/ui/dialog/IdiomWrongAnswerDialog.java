/*
 * Fills the shared result-dialog template with wrong-answer content: a title, a tips line whose
 * numeric part is coloured red, and a button with a revive-card icon. Pressing the button opens an
 * invite share dialog, dismisses this one and reports an event. The dialog can be cancelled with
 * back or by touching outside.
 */
package com.sohu.qianfansdk.idiom.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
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

import com.sohu.qianfansdk.idiom.IdiomGameManager;
import com.sohu.qianfan.R;

public class IdiomWrongAnswerDialog extends IdiomBaseResultDialog {

    /**
     * Formatted into the tips string resource as its argument.
     */
    private long amount;

    public IdiomWrongAnswerDialog(@NonNull Context context, long amount) {
        super(context);
        this.amount = amount;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void bindTitle(TextView textView) {
        textView.setText(R.string.qfsdk_idiom_answer_wrong_title);
    }

    @Override
    protected void bindTips(TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String tips = getContext().getResources().getString(R.string.qfsdk_idiom_answer_wrong_tips, amount);
        builder.append(tips);
        // start keeps the first digit run's start, and end the last run's end. The red span
        // therefore covers everything from the first number to the last one. For a formatted text
        // "a12b3", start=1 and end=5, so "12b3" is coloured.
        int start = -1, end = -1;
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(tips);
        while (matcher.find()) {
            end = matcher.end();
            if (start == -1) {
                start = matcher.start();
            }
        }

        // With no digits, end stays -1 and the text is shown without a span.
        if (end != -1 && start < end) {
            builder.setSpan(new ForegroundColorSpan(0xFFDF4F4F), start, end,
                    SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    @Override
    protected void bindButton(Button button) {
        button.setText(R.string.qfsdk_idiom_answer_wrong_button);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.qfsdk_idiom_btn_icon_revivecard_small);
        // setCompoundDrawables does not size drawables itself, so the bounds must be set first or
        // the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(drawable, null, null, null);
        button.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 10f));
    }

    @Override
    protected View.OnClickListener getButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The context must be an Activity or the cast throws. The share text comes from
                // the game manager, not from this dialog. The dialog dismisses right after
                // creating the share dialog, then reports 115002.
                new InviteShareDialog((Activity) context, new InviteShareDialog.ShareListener() {
                    @Override
                    public void onShare(ShareMessage message) {
                        IdiomGameManager.getInstance().share(message);
                    }
                }).setShareParams(IdiomGameManager.createShareParams(
                        IdiomGameManager.getInstance().getShareText(),
                        IdiomGameManager.getInstance().getShareInfo(),
                        IdiomGameManager.getInstance().getUserInfo())).loadShareInfo();
                dismiss();
                IdiomGameManager.getInstance().reportEvent(115002, (String) null);
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }
}
