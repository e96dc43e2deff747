/*
 * Shows a celebration dialog with a spinning light behind a bottle image, filled either with the
 * user's wish result (showResult) or with a lucky-user broadcast (showBroadcast). Both methods
 * repaint the same views, start the rotation, hand the caller's click listener to the next button
 * and call show(), so the most recent call decides what is shown. The listener gets its data from
 * the button's tag: a map holding the game id and success flag, or the broadcast object itself.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfansdk.lucky.bean.broadcast.WishedLuckyUserBroadcast;

import java.util.Map;
import java.util.TreeMap;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

public class LuckyWishGuideDialog extends LuckyBaseDialog {

    private ImageView titleImage;
    private ImageView lightImage;
    private ImageView bottleImage;
    private TextView resultText;
    private Button nextButton;

    public LuckyWishGuideDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_wish_guide;
    }

    @Override
    public void initViews(View view) {
        titleImage = (ImageView) view.findViewById(R.id.qfsdk_lucky_wish_guide_title);
        lightImage = (ImageView) view.findViewById(R.id.qfsdk_lucky_wish_guide_light);
        bottleImage = (ImageView) view.findViewById(R.id.qfsdk_lucky_wish_guide_icon);
        resultText = (TextView) view.findViewById(R.id.qfsdk_lucky_wish_guide_result);
        nextButton = (Button) view.findViewById(R.id.qfsdk_lucky_wish_guide_next_btn);

        view
                .findViewById(R.id.qfsdk_lucky_wish_guide_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // x按钮
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    public void showResult(long gameId, boolean userWished, View.OnClickListener clickListener) {
        // A failure to load or start the rotation is swallowed so the dialog still shows, only
        // without the spinning light.
        try {
            Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.qfsdk_lucky_anim_rotate);
            rotate.setInterpolator(new LinearInterpolator());
            lightImage.startAnimation(rotate);
        } catch (Exception e) {
        }

        // The title image and filled bottle appear only when the user made a wish.
        titleImage.setVisibility(userWished ? View.VISIBLE : View.GONE);
        bottleImage.setImageResource(userWished ?
                R.drawable.qfsdk_lucky_wish_bottle :
                R.drawable.qfsdk_lucky_wish_bottle_empty);
        // The top margin is then reset to zero because showBroadcast moves this text up by 60
        // pixels; without the reset, a result shown after a broadcast would keep that offset.
        resultText.setText(userWished ?
                R.string.qfsdk_lucky_wish_guide_success:
                R.string.qfsdk_lucky_wish_guide_failed);
        ((ViewGroup.MarginLayoutParams) resultText.getLayoutParams()).setMargins(0, 0, 0, 0);
        nextButton.setText(userWished ? "去许新的愿望" : "继续许愿");
        // Keys are wishGameId and success; the click listener reads this map back from the
        // button's tag.
        Map<String, Object> wisned = new TreeMap<>();
        wisned.put("wishGameId", gameId);
        wisned.put("success", userWished);
        nextButton.setTag(wisned);
        nextButton.setOnClickListener(clickListener);
        show();
    }

    public void showBroadcast(@NonNull WishedLuckyUserBroadcast broadcast, View.OnClickListener clickListener) {
        try {
            Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.qfsdk_lucky_anim_rotate);
            rotate.setInterpolator(new LinearInterpolator());
            lightImage.startAnimation(rotate);
        } catch (Exception e) {
        }

        // The title gets 22 dip and the subtitle 16 dip. The newline is appended after the first
        // exclusive span, so it stays outside it. Example: a three-character title spans 0 to 3,
        // the newline sits at 3 and the subtitle starts at len = 4.
        SpannableStringBuilder text = new SpannableStringBuilder(broadcast.title);
        text.setSpan(new AbsoluteSizeSpan(22, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("\n");
        int len = text.length();
        text.append(broadcast.subTitle);
        text.setSpan(new AbsoluteSizeSpan(16, true), len, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The -60 pixel top margin applied next pulls the two-line text up; showResult puts it
        // back to 0.
        resultText.setText(text);

        ((ViewGroup.MarginLayoutParams) resultText.getLayoutParams()).setMargins(0, -60, 0, 0);
        bottleImage.setImageResource(R.drawable.qfsdk_lucky_wish_bottle);
        nextButton.setText("炫耀一下");
        // Here the tag is the broadcast itself, not the map used by showResult.
        nextButton.setTag(broadcast);
        nextButton.setOnClickListener(clickListener);
        titleImage.setVisibility(View.VISIBLE);
        show();

        // The sound is played after show().
        playSound(LuckyStats.WISH_LUCKY_SOUND);
    }
}
