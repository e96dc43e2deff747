/*
 * Shows the outcome of a voting round and closes itself after 8 seconds unless it is closed
 * sooner. showResult fills the title, light, egg image and texts for result 0 (lost, or did not
 * take part) or result 1 (won). It then shows the dialog, plays a matching sound and posts the
 * auto-dismiss task. Both the close button and the overridden dismiss remove that pending task.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qianfansdk.lucky.bean.VoteResult;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

/**
 * 砸蛋结果
 */
public class LuckyVoteResultDialog extends LuckyBaseDialog {
    private ImageView titleImage;
    private ImageView lightImage;
    private TextView resultText;
    private ImageView eggIndexImage;
    /**
     * Kept so the auto-close can be withdrawn when a new result is shown or the dialog is
     * dismissed early.
     */
    private Runnable dismissTask;
    private TextView descText;

    public LuckyVoteResultDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_vote_result;
    }

    @Override
    public void initViews(View contentView) {
        titleImage = (ImageView) contentView.findViewById(R.id.qfsdk_lucky_vote_result_title);
        lightImage = (ImageView) contentView.findViewById(R.id.qfsdk_lucky_vote_result_light);
        resultText = (TextView) contentView.findViewById(R.id.qfsdk_lucky_vote_result);
        descText = (TextView) contentView.findViewById(R.id.qfsdk_lucky_vote_result_desc);
        eggIndexImage = (ImageView) contentView.findViewById(R.id.qfsdk_lucky_vote_result_eggidx);
        // The click is wrapped in the tracing engine's enter/exit calls around the dismiss.
        findViewById(R.id.qfsdk_lucky_vote_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void showResult(final VoteResult result) {
        // Codes other than 0 or 1 change none of the views but still show the dialog and play the
        // success sound, since the sound only checks for 0.
        switch (result.result) {
            case 0:
                titleImage.setImageResource(R.drawable.qfsdk_lucky_ic_unfortunately);
                lightImage.clearAnimation();
                lightImage.setVisibility(View.INVISIBLE);
                // A positive userEggIdx means the user picked an egg; the index becomes the image
                // level and appears in the failure text.
                if (result.userEggIdx > 0) {
                    eggIndexImage.setImageResource(R.drawable.qfsdk_lucky_open_eggidx);
                    eggIndexImage.setImageLevel(result.userEggIdx);
                    resultText.setText(context.getString(R.string.qfsdk_lucky_vote_result_desc_failed, result.userEggIdx));
                    descText.setText("下次再接再厉！");
                } else {
                    eggIndexImage.setImageResource(R.drawable.qfsdk_lucky_egg_none);
                    resultText.setText("本轮没有参与");
                    descText.setText("请等待下次机会吧！");
                }
                break;
            case 1:
                titleImage.setImageResource(R.drawable.qfsdk_lucky_ic_congratulation);
                lightImage.setVisibility(View.VISIBLE);
                // The light behind the title spins at a constant speed because of the linear
                // interpolator.
                Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.qfsdk_lucky_anim_rotate);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                if (rotateAnimation != null) {
                    lightImage.startAnimation(rotateAnimation);
                }
                // The text names the user's egg while the image level uses openEggIdx, the opened
                // egg.
                resultText.setText(context.getString(R.string.qfsdk_lucky_vote_result_success, result.userEggIdx));
                eggIndexImage.setImageResource(R.drawable.qfsdk_lucky_eggidx);
                eggIndexImage.setImageLevel(result.openEggIdx);
                descText.setText(context.getString(R.string.qfsdk_lucky_vote_result_desc_success, result.shareNum));
                break;
        }
        show();
        playSound(result.result == 0 ? LuckyStats.VOTE_FAILED : LuckyStats.VOTE_SUCCESS);

        // Removing the old task means a second showResult restarts the full 8 seconds instead of
        // closing at the earlier time.
        if (dismissTask != null) {
            contentView.removeCallbacks(dismissTask);
        }
        dismissTask = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        contentView.postDelayed(dismissTask, 8000);
    }


    @Override
    public void dismiss() {
        // contentView is checked as well, since dismiss may run before any view has been set up.
        if (dismissTask != null && contentView != null) {
            contentView.removeCallbacks(dismissTask);
        }
        super.dismiss();
    }
}
