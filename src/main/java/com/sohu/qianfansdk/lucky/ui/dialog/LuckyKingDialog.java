/*
 * Shows the result of a KingLuckyBroadcast: the title, this user's bonus in large orange text and,
 * for some broadcast types, the cumulative bonus. bindBroadcast fills the views, shows the dialog
 * and plays a sound, so no separate show call is needed.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.qianfansdk.lucky.bean.broadcast.KingLuckyBroadcast;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;
import com.sohu.qianfan.utils.NumberFormatter;

public class LuckyKingDialog extends LuckyBaseDialog {

    private Button shareButton;
    private TextView titleText;
    private TextView subTitleText;
    private TextView subSummaryText;
    private View.OnClickListener shareListener;

    public LuckyKingDialog(@NonNull Context context, View.OnClickListener shareListener) {
        super(context);

        // Stored after the base constructor has run initViews, which is why the listener is
        // attached in bindBroadcast and not there.
        this.shareListener = shareListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_lucky_king;
    }

    @Override
    public void initViews(View container) {
        shareButton = (Button) container.findViewById(R.id.btn_share);
        titleText = (TextView) container.findViewById(R.id.title);
        subTitleText = (TextView) container.findViewById(R.id.sub_title);
        subSummaryText = (TextView) container.findViewById(R.id.sub_summary);
    }

    public void bindBroadcast(@NonNull KingLuckyBroadcast broadcast, @NonNull String uid) {

        shareButton.setOnClickListener(shareListener);
        // The broadcast is kept as the button's tag so the share listener can read it from the
        // clicked view.
        shareButton.setTag(broadcast);

        titleText.setText(broadcast.title);

        SpannableStringBuilder summary = new SpannableStringBuilder();
        summary.append("本场 ");
        // start marks where the number begins, so both spans cover only the number. The size is 27
        // dip because the second argument is true.
        int start = summary.length();
        summary.append(NumberFormatter.format(broadcast.getBonus(uid)));
        summary.setSpan(new AbsoluteSizeSpan(27, true), start, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        summary.setSpan(new ForegroundColorSpan(0xFFFF8113), start, summary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        summary.append(" 元");
        subTitleText.setText(summary);

        // Type 0 hides the cumulative line, and types 1 and 2 show it; any other type leaves its
        // visibility as it was.
        switch (broadcast.type) {
            case 0:
                subSummaryText.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                subSummaryText.setVisibility(View.VISIBLE);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("累计奖金");
                start = builder.length();
                builder.append(NumberFormatter.format(broadcast.totalBonus));
                builder.setSpan(new ForegroundColorSpan(0xFFFF8113), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("元");
                subSummaryText.setText(builder);
                break;
            default:
                break;
        }
        // Shown before playSound, because the base class plays sounds only while the dialog is
        // showing.
        show();
        playSound(LuckyStats.SOUND_KING);
    }

}
