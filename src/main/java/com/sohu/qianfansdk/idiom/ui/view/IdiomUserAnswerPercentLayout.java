/*
 * Shows the share of correct and wrong answers as two progress bars that grow during a short
 * animation, then widens a panel showing how many players were revived. onFinishInflate looks up
 * the child views by id, so showResult only works after inflation. showResult stores per-mille
 * rates in fields, and on each frame the listener of the lazily built correct animator reads them
 * to set both bars. It then sizes the revive text and starts the revive animator, which begins
 * only after the bars have finished. Both animators are built once and restarted on later calls.
 */
package com.sohu.qianfansdk.idiom.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.log.qf.Logger;

import com.sohu.qianfan.R;

import com.sohu.qianfan.utils.NumberFormatter;

/**
 * 玩家答案，正确率比例布局
 */
public final class IdiomUserAnswerPercentLayout extends FrameLayout {
    //动画执行时间
    private final int animDuration = 500;
    private TextView roundText;
    //正确比例展示
    private ProgressBar correctProgress;
    private TextView correctText;
    private int correctRate;

    //错误比例展示
    private ProgressBar wrongProgress;
    private TextView wrongText;
    private int wrongRate;

    private View reviveLayout;
    private TextView reviveText;

    //动画
    private ValueAnimator correctAnimator;

    private ValueAnimator reviveAnimator;
    private FrameLayout.LayoutParams reviveLayoutParams;
    private int minWidth;
    private int textWidth;
    private Paint textPaint;

    public IdiomUserAnswerPercentLayout(@NonNull Context context) {
        super(context);
    }

    public IdiomUserAnswerPercentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IdiomUserAnswerPercentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        correctProgress = findViewById(R.id.pb_answer_num_correct);
        correctText = findViewById(R.id.tv_answer_num_correct);
        wrongProgress = findViewById(R.id.pb_answer_num_wrong);
        wrongText = findViewById(R.id.tv_answer_num_wrong);

        reviveLayout = findViewById(R.id.fl_answer_num_revive);
        reviveText = findViewById(R.id.tv_answer_num_revive);

        roundText = findViewById(R.id.tv_answer_round);

        minWidth = getResources().getDimensionPixelSize(R.dimen.qfsdk_idiom_px_88);
    }

    /**
     * 给一个比例，然后显示比例动画
     *
     * @param correctNum 正确人数
     * @param wrongNum   错误人数
     */
    public void showResult(long correctNum, long wrongNum, long reviveNum, boolean isSelfWrong) {
        long total = correctNum + wrongNum;
        // Rates are out of 1000. For example, 30 correct and 10 wrong give a total of 40, so
        // correctRate is 750 and wrongRate is 250. A total of zero gives 0 for both and avoids
        // dividing by zero.
        correctRate = total == 0 ? 0 : (int) (correctNum * 1000 / total);
        wrongRate = total == 0 ? 0 : (int) (wrongNum * 1000 / total);
        Logger.e("idiom", "mCorrectRate=" + correctRate);
        Logger.e("idiom", "mWrongRate=" + wrongRate);

        // The count texts stay hidden until the correct animator reaches its end value, where its
        // listener shows them.
        correctText.setVisibility(View.GONE);
        wrongText.setVisibility(View.GONE);
        correctText.setText(NumberFormatter.formatCount(correctNum + ""));
        wrongText.setText(NumberFormatter.formatCount(wrongNum + ""));

        // The revive panel stays hidden until the first frame of the revive animator makes it
        // visible.
        reviveLayout.setVisibility(View.GONE);
        String reviveNumStr = NumberFormatter.formatCount(reviveNum + "") + "人复活";
        reviveText.setText(reviveNumStr);

        // The wrong bar's look depends on whether this player answered wrong.
        Drawable drawable = getResources().getDrawable(isSelfWrong ? R.drawable.qfsdk_idiom_layer_style_answer_wrongself : R.drawable.qfsdk_idiom_layer_style_answer_wrong);
        wrongProgress.setProgressDrawable(drawable);

        //重置进度
        initCorrectAnimator();
        // Both bars are cleared because a previous call may have left them full. They stay at 0
        // through the animator's 200 ms start delay.
        correctProgress.setProgress(0);
        wrongProgress.setProgress(0);
        correctAnimator.start();

        // The width must be measured before the revive animator starts, because its listener reads
        // textWidth on every frame.
        showRevive(reviveNumStr);
        startReviveAnimation();
    }

    //初始化动画
    private void initCorrectAnimator() {
        if (correctAnimator == null) {
            // Runs from 0 to 50, and each frame scales a rate by currValue/50 in integer math. For
            // example, correctRate 750 at currValue 20 gives 750*20/50 = 300, and at 50 it gives
            // exactly 750.
            correctAnimator = ValueAnimator.ofInt(0, 50);
            correctAnimator.setDuration(animDuration);
            correctAnimator.setStartDelay(200);
            correctAnimator.setInterpolator(new LinearInterpolator());
            correctAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currValue = (Integer) animation.getAnimatedValue();
                    int correctProgressValue = correctRate * currValue / 50;
                    correctProgress.setProgress(correctProgressValue);

                    int wrongProgressValue = wrongRate * currValue / 50;
                    wrongProgress.setProgress(wrongProgressValue);

                    // The count texts appear only at the end value, so they show after the bars
                    // are full.
                    if (currValue == 50) {
                        correctText.setVisibility(View.VISIBLE);
                        wrongText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void showRevive(String revive) {
        Logger.e("idiom", "revive=" + revive);

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.qfsdk_idiom_sp_12));
        }
        // The revive width is the minimum width plus the measured width of the string at the 12 sp
        // size. For example, a minimum of 88 px and a 60 px string give 148. The Paint is created
        // once and reused.
        textWidth = (int) (minWidth + textPaint.measureText(revive));
        Logger.e("idiom", "MIN_WIDTH=" + minWidth);
        Logger.e("idiom", "mTextWidth=" + textWidth);

        reviveText.getLayoutParams().width = textWidth;
    }

    //初始化并启动动画
    private void startReviveAnimation() {
        if (reviveAnimator == null) {
            reviveAnimator = ValueAnimator.ofInt(0, 50);
            // Starts after 500 + 450 = 950 ms, which is later than the 200 + 500 = 700 ms the bars
            // need to finish.
            reviveAnimator.setStartDelay(animDuration + 450);
            reviveAnimator.setDuration(animDuration);
            reviveAnimator.setInterpolator(new LinearInterpolator());
            reviveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The layout params are fetched on the first frame, then the same object is
                    // changed and set again on every frame.
                    if (reviveLayoutParams == null) {
                        reviveLayoutParams = (LayoutParams) reviveLayout.getLayoutParams();
                    }
                    reviveLayout.setVisibility(View.VISIBLE);

                    int currValue = (Integer) animation.getAnimatedValue();
                    // The width grows by curDx while rightMargin shrinks by the same amount, so
                    // width plus margin always equals textWidth. For example, textWidth 148 at
                    // currValue 25 gives a width of 74 and a margin of 74.
                    int curDx = textWidth * currValue / 50;

                    // The final frame sets the exact end values so rounding cannot leave a gap.
                    if (currValue == 50) {
                        reviveLayoutParams.rightMargin = 0;
                        reviveLayoutParams.width = textWidth;
                        reviveLayout.setLayoutParams(reviveLayoutParams);
                    } else {
                        reviveLayoutParams.rightMargin = textWidth - curDx;
                        reviveLayoutParams.width = curDx;
                        reviveLayout.setLayoutParams(reviveLayoutParams);
                    }
                }
            });
        }
        // Runs on every showResult, so a reused animator restarts from 0 with its delay.
        reviveAnimator.start();
    }

    /**
     * A null or empty text keeps the round label shown before.
     */
    public void setRoundText(String text) {
        if (!TextUtils.isEmpty(text)) {
            roundText.setText(text);
        }
    }
}
