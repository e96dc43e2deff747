/*
 * Runs the two-step reveal for a single digger award. show fills in the gift image, name and total
 * value, and starts a covering background spinning. Tapping the click area swaps to the second
 * layer, moves the spin onto the award background and scales the layer in. The get button shows a
 * toast and dismisses. dismiss tells the DiggerListener which awardIndex was removed, then stops
 * the current spin, so spinAnimator must already have been created by show.
 */
package com.sohu.qianfan.live.module.digger;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.live.bean.DiggerResult;

import app.digger.DiggerListener;
import app.image.ConfigHolder;
import app.util.ToastUtils;

/**
 * 获奖弹窗
 */
public class DiggerAwardDialog extends BaseGravityDialog {

    public ImageView awardBg, giftPic, firstBg;
    public TextView nameText, worthText;
    public DiggerListener listener;
    /**
     * Identifies this award to the listener when the dialog is dismissed.
     */
    public int awardIndex;
    public DiggerResult.DiggerGift gift;
    public Button getButton;
    public ViewGroup firstLayer;
    public ViewGroup secondLayer;
    public ViewGroup clickArea;
    /**
     * Holds whichever spin is running: firstBg's after show, awardBg's after the reveal tap.
     */
    public ObjectAnimator spinAnimator;

    public DiggerAwardDialog(Context context, DiggerListener listener, DiggerResult.DiggerGift gift, int awardIndex) {
        super(context);
        this.listener = listener;
        this.awardIndex = awardIndex;
        this.gift = gift;
    }

    @Override
    public void dismiss() {
        // The listener is notified on every dismiss path, including the get button, before the
        // animation stops.
        listener.onDiggerRemoved(awardIndex);
        spinAnimator.cancel();
        super.dismiss();
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_digger_award;
    }

    @Override
    public void onContentReady(View content) {
        super.onContentReady(content);
        getButton = content.findViewById(R.id.digger_award_get);
        awardBg = content.findViewById(R.id.digger_award_bg);
        giftPic = content.findViewById(R.id.digger_award_pic);
        nameText = content.findViewById(R.id.digger_award_name);
        worthText = content.findViewById(R.id.digger_award_worth);
        firstLayer = content.findViewById(R.id.digger_award_first);
        secondLayer = content.findViewById(R.id.digger_award_second);
        clickArea = content.findViewById(R.id.digger_award_click_content);
        firstBg = content.findViewById(R.id.digger_award_first_bg);
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLayer.setVisibility(View.GONE);
                secondLayer.setVisibility(View.VISIBLE);
                // Cancelling the first spin keeps a single infinite animator alive, so dismiss
                // only ever has one to stop.
                spinAnimator.cancel();
                // The rotation runs linearly from 0 to 359 degrees every 1500 ms and repeats
                // forever, which gives a steady spin.
                spinAnimator = ObjectAnimator.ofFloat(awardBg, "rotation", 0f, 359f);
                spinAnimator.setInterpolator(new LinearInterpolator());
                spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                spinAnimator.setDuration(1500);
                spinAnimator.start();
                AnimatorSet set = new AnimatorSet();
                // The second layer grows from zero to full size on both axes together over 200 ms,
                // slowing near the end.
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(secondLayer, "scaleY", 0f, 1f);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(secondLayer, "scaleX", 0f, 1f);
                set.setDuration(200);
                set.setInterpolator(new DecelerateInterpolator());
                set.play(scaleX).with(scaleY);
                set.start();
            }
        });
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToastDefault("礼物已领取至礼物-仓库");
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The gift image and text are written into views that onContentReady looked up.
        ConfigHolder.getFreshConfig().displayWithDefaults(gift.img2, giftPic);
        // Joins subject and count, so "Rose" with num 3 reads "Rosex3".
        nameText.setText(String.format("%sx%d", gift.subject, gift.num));
        // Worth is the unit price times the count: oCoin 50 and num 3 show "价值150帆币".
        worthText.setText(String.format("价值%d帆币", gift.oCoin * gift.num));
        spinAnimator = ObjectAnimator.ofFloat(firstBg, "rotation", 0f, 359f);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        spinAnimator.setDuration(1500);
        spinAnimator.start();
    }

    @Override
    public int getDefaultGravity() {
        // Returns FILL as the gravity the base dialog uses for placement.
        return Gravity.FILL;
    }
}
