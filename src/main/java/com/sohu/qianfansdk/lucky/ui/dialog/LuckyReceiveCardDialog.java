/*
 * Shows a card-received dialog with a rotating light behind the card and the received count in the
 * title. initViews starts the looping rotation and wires the OK button to this class's onClick,
 * which only dismisses. showReceivedCount fills the title, shows the dialog and plays the receive
 * sound.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

/**
 * 收到福卡的提示弹框
 */
@NBSInstrumented
public class LuckyReceiveCardDialog extends LuckyBaseDialog implements View.OnClickListener {
    private TextView titleView;

    public LuckyReceiveCardDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.qfsdk_lucky_receive_card_title);

        ImageView lightView = (ImageView) view.findViewById(R.id.qfsdk_lucky_receive_card_light);
        // The linear interpolator makes the rotation run at constant speed. It starts as soon as
        // the views are built, not when the dialog is shown.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.qfsdk_lucky_anim_rotate);
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            lightView.startAnimation(animation);
        }
        view.findViewById(R.id.qfsdk_lucky_receive_card_btn_ok).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_receive_card;
    }

    public void showReceivedCount(int count) {
        // The count is passed as the format argument of the string resource before any span is
        // applied.
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.qfsdk_lucky_receive_card, count));
        int color = getContext().getResources().getColor(R.color.qfsdk_lucky_color_ff8023);
        // 高亮文案中的数量
        builder.setSpan(new ForegroundColorSpan(color), 7, 8 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(builder);

        show();
        playSound(LuckyStats.RECEIVE_CARD);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
