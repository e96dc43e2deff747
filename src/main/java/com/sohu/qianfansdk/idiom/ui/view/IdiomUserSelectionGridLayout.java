/*
 * Switches a panel between the word-choice grid and a status view made of an icon and a caption.
 * showSelection shows the grid and stops any spinning. showStatus hides the grid and shows either
 * a finished icon or a spinning in-progress icon. Both methods share one rotation animation, so
 * cancelling it in one stops what the other started. The child views are found in onFinishInflate,
 * so these calls must follow inflation.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;

/**
 * 玩家答案选择部分界面
 */
public final class IdiomUserSelectionGridLayout extends FrameLayout {
    private Animation rotateAnimation;
    private ImageView statusIcon;
    private TextView statusDes;
    private TextSelectionListGridView selectionGridView;
    private TextView roundText;

    public IdiomUserSelectionGridLayout(@NonNull Context context) {
        super(context);
    }

    public IdiomUserSelectionGridLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IdiomUserSelectionGridLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusIcon = findViewById(R.id.iv_answer_status_icon);
        statusDes = findViewById(R.id.tv_answer_status_des);
        roundText = findViewById(R.id.tv_idiom_round);
        selectionGridView = findViewById(R.id.rcv_user_selection);
    }


    /**
     * 显示选词
     *
     * @param round 题目
     */
    public void showSelection(String round) {
        // Stops the icon spin that showStatus(false) may have left running before the icon is
        // hidden.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        statusIcon.setVisibility(View.GONE);
        statusDes.setVisibility(View.GONE);
        selectionGridView.setVisibility(View.VISIBLE);

        // A null or empty round keeps the current label.
        if (!TextUtils.isEmpty(round)) {
            roundText.setText(round);
        }
    }

    /**
     * 展示icon图和提示语
     *
     * @param hasAnswer 是否已经答题
     */
    public void showStatus(boolean hasAnswer) {
        selectionGridView.setVisibility(View.GONE);

        statusIcon.setVisibility(View.VISIBLE);
        statusDes.setVisibility(View.VISIBLE);

        statusIcon.setImageResource(hasAnswer ? R.drawable.qfsdk_idiom_ic_user_finish_answer : R.drawable.qfsdk_idiom_ic_user_answering);
        statusDes.setText(hasAnswer ? "答案已提交" : "答案提交中...");
        // Once the answer is submitted, the in-progress spin stops and the finished icon stays
        // still.
        if (hasAnswer) {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        } else {
            if (rotateAnimation == null) {
                // Turns the icon once around its own center every 1200 ms, repeating until it is
                // cancelled. It is built on first use and reused after that.
                rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(1200);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
            }
            statusIcon.startAnimation(rotateAnimation);
        }
    }

    /**
     * Gives callers the grid so they can fill it and attach listeners to it.
     */
    public TextSelectionListGridView getSelectionGridView() {
        return selectionGridView;
    }
}
