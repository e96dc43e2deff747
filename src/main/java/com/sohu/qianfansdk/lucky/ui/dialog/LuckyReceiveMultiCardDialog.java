/*
 * Shows a dialog that announces how many cards were received. initViews finds the title, rule
 * button and light image in the layout from getLayoutId, spins the light at a constant speed, and
 * makes the close control report an event and dismiss. showWithCount writes the count into the
 * title, gives the caller's listener to the rule button, then shows the dialog.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfansdk.lucky.LuckyManager;
import sdk.R;

//领取多张卡弹窗
public class LuckyReceiveMultiCardDialog extends LuckyBaseDialog {

    private TextView mTitleView;
    private Button mRuleBtn;

    public LuckyReceiveMultiCardDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initViews(View rootView) {
        mTitleView = (TextView) rootView.findViewById(R.id.qfsdk_lucky_receive_multi_card_title);
        mRuleBtn = (Button) rootView.findViewById(R.id.qfsdk_lucky_receive_multi_card_rule_btn);
        ImageView mLihtImg = (ImageView) rootView.findViewById(R.id.qfsdk_lucky_receive_multi_card_light);

        // The LinearInterpolator keeps the rotation at one speed with no easing at each end, so a
        // repeating spin has no visible pause.
        Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.qfsdk_lucky_anim_rotate);
        rotateAnim.setInterpolator(new LinearInterpolator());
        if (rotateAnim != null) {
            mLihtImg.startAnimation(rotateAnim);
        }
        rootView.findViewById(R.id.qfsdk_lucky_receive_multi_card_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fixed event code with an empty extra string is reported before the dialog
                // closes.
                LuckyManager.getInstance().reportEvent(117018, "");
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_receive_multi_card;
    }

    /**
     * Reads mTitleView and mRuleBtn, which only initViews assigns, so initViews must already have
     * run. For a count of 3, the resource string is formatted with 3 as its argument.
     */
    public void showWithCount(int count, View.OnClickListener onClickListener) {
        mTitleView.setText(context.getString(R.string.qfsdk_lucky_receive_multi_card, count));
        mRuleBtn.setOnClickListener(onClickListener);
        show();
    }
}
