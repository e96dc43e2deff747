/*
 * Shows the result of one answer round as two animated bars with counts and a revive badge, or
 * swaps that content for a single tip line. showAnswerResult inflates the result layout once and
 * caches its child views, computes per-thousand rates, resets both bars to zero and starts a
 * shared bar animator. The revive badge is sized from its text and widened by a second animator
 * that starts later. Both animators are built on first use and then reused, reading the rate and
 * width fields on each frame, so later calls only refresh those fields. showTip and
 * showAnswerResult each clear the container first, so only one of the two views is ever shown.
 */
package com.sohu.qianfansdk.words.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.log.qf.Logger;

import com.sohu.qianfan.utils.NumberFormatter;

import com.sohu.qianfan.R;

public class PlayerPercentLayout extends FrameLayout {

    /**
     * Length in milliseconds of both the bar and the revive animations.
     */
    private final int animDuration = 500;
    /**
     * Shares of the total in thousandths (0 to 1000), set in showAnswerResult and read by the bar
     * animator on every frame.
     */
    private int correctRate;
    private int wrongRate;
    private ProgressBar correctProgress;

    private ValueAnimator correctAnimator;
    private ValueAnimator reviveAnimator;

    private TextView correctCountView;
    private TextView wrongCountView;
    private TextView reviveView;
    private TextView roundView;

    private Paint paint;
    private int minWidth;
    /**
     * Full target width of the revive badge, minWidth plus the measured text width; the revive
     * animator grows toward it.
     */
    private int textWidth;

    private FrameLayout.LayoutParams reviveParams;

    public PlayerPercentLayout(Context context) {
        super(context);
    }


    public PlayerPercentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerPercentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlayerPercentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Result layout inflated on the first showAnswerResult and reused; while null, none of the
     * child view fields are bound.
     */
    public View rootView;

    /**
     * Redisplays the result layout and replays both animations; roundProgress is applied only when
     * non-empty, otherwise the previous round text stays.
     */
    public void showAnswerResult(int correctNum, int wrongNum, int reviveNum, boolean isMatching, String roundProgress) {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.qfsdk_words_player_percent, this, false);
            correctProgress = rootView.findViewById(R.id.pb_answer_num_correct);
            correctCountView = rootView.findViewById(R.id.tv_answer_num_correct);

            wrongProgress = rootView.findViewById(R.id.pb_answer_num_wrong);
            wrongCountView = rootView.findViewById(R.id.tv_answer_num_wrong);

            reviveLayout = rootView.findViewById(R.id.fl_answer_num_revive);
            reviveView = rootView.findViewById(R.id.tv_answer_num_revive);

            roundView = rootView.findViewById(R.id.tv_answer_round);

            minWidth = getResources().getDimensionPixelSize(R.dimen.qfsdk_words_px_88);
        }
        // Clearing first removes a tip view or the earlier copy of rootView, since a view that
        // already has a parent cannot be added again.
        removeAllViews();
        addView(rootView);

        if (!TextUtils.isEmpty(roundProgress)) {
            roundView.setText(roundProgress);
        }

        // 比例以千分计，对应进度条的最大值
        long totalNum = correctNum + wrongNum;
        // correctNum * 1000L is computed as a long and integer division truncates, so 1 correct
        // and 2 wrong gives 333 and 666; with no answers both rates are 0.
        correctRate = (int) (totalNum == 0 ? 0 : correctNum * 1000L / totalNum);
        wrongRate = (int) (totalNum == 0 ? 0 : wrongNum * 1000L / totalNum);

        Logger.e("idiom", "mCorrectRate=" + correctRate);
        Logger.e("idiom", "mWrongRate=" + wrongRate);

        // The counts stay hidden until the bar animator reaches its end value.
        correctCountView.setVisibility(View.GONE);
        wrongCountView.setVisibility(View.GONE);

        correctCountView.setText(NumberFormatter.format("" + correctNum));
        wrongCountView.setText(NumberFormatter.format("" + wrongNum));

        reviveLayout.setVisibility(View.GONE);
        String string = NumberFormatter.format("" + reviveNum) + "人复活";
        reviveView.setText(string);

        // When isMatching is true the wrong bar uses the wrongself layer drawable instead of the
        // plain wrong one.
        Drawable wrongDrawable = getResources().getDrawable(isMatching ? R.drawable.qfsdk_words_layer_style_answer_wrongself : R.drawable.qfsdk_words_layer_style_answer_wrong);
        wrongProgress.setProgressDrawable(wrongDrawable);

        // This only builds the animator; both bars are reset to 0 before it starts so the fill
        // always grows from empty.
        startCorrectAnimation();
        correctProgress.setProgress(0);
        wrongProgress.setProgress(0);
        correctAnimator.start();

        // textWidth must be updated before the revive animator's frames read it.
        updateReviveWidth(string);
        startReviveAnimation();
    }

    /**
     * Builds the bar animator once: it steps 0 to 50 linearly over 500 ms after a 200 ms delay,
     * and each frame scales the rates by value/50, e.g. rate 600 at value 25 gives progress 300.
     */
    private void startCorrectAnimation() {
        if (correctAnimator == null) {
            correctAnimator = ValueAnimator.ofInt(0, 50);
            correctAnimator.setDuration(animDuration);
            correctAnimator.setStartDelay(200);
            correctAnimator.setInterpolator(new LinearInterpolator());
            correctAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    correctProgress.setProgress(correctRate * currentValue / 50);
                    wrongProgress.setProgress(wrongRate * currentValue / 50);
                    if (currentValue == 50) {
                        correctCountView.setVisibility(View.VISIBLE);
                        wrongCountView.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    /**
     * Measures the revive string with a Paint created once at the 12sp dimension, adds minWidth,
     * and writes the result into reviveView's own width; the enclosing reviveLayout width is set
     * by the revive animator instead.
     */
    private void updateReviveWidth(String string) {
        Logger.e("idiom", "revive=" + string);
        if (paint == null) {
            paint = new Paint();
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.qfsdk_words_sp_12));
        }
        textWidth = (int) (minWidth + paint.measureText(string));
        Logger.e("idiom", "MIN_WIDTH=" + minWidth);
        Logger.e("idiom", "mTextWidth=" + textWidth);
        reviveView.getLayoutParams().width = textWidth;
    }

    /**
     * 复活数在进度条动画之后延迟展开
     */
    private void startReviveAnimation() {
        // The 950 ms delay holds the expansion until 250 ms after the bar animation (200 ms delay
        // plus 500 ms) has finished.
        if (reviveAnimator == null) {
            reviveAnimator = ValueAnimator.ofInt(0, 50);
            reviveAnimator.setStartDelay(950);
            reviveAnimator.setDuration(animDuration);
            reviveAnimator.setInterpolator(new LinearInterpolator());
            reviveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The params are fetched on the first frame and then changed in place; each
                    // frame reapplies them so the layout is redone.
                    if (reviveParams == null) {
                        reviveParams = (FrameLayout.LayoutParams) reviveLayout.getLayoutParams();
                    }
                    reviveLayout.setVisibility(View.VISIBLE);
                    int currentValue = (int) animation.getAnimatedValue();
                    // Width grows linearly with the value, e.g. textWidth 200 at value 10 gives
                    // width 40 and a right margin of 160.
                    int w = textWidth * currentValue / 50;
                    if (currentValue == 50) {
                        reviveParams.rightMargin = 0;
                        reviveParams.width = textWidth;
                        reviveLayout.setLayoutParams(reviveParams);
                    } else {
                        reviveParams.rightMargin = textWidth - w;
                        reviveParams.width = w;
                        reviveLayout.setLayoutParams(reviveParams);
                    }
                }
            });
        }

        reviveAnimator.start();
    }

    private ProgressBar wrongProgress;
    private View reviveLayout;
    public TextView tipView;

    /**
     * Replaces the current content with a grey 12sp text anchored bottom-centre at a fixed
     * resource height; the view is created once and reused on later calls.
     */
    public void showTip(String tip) {

        if (tipView == null) {
            tipView = new TextView(getContext());
            tipView.setTextColor(0xFF999999);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            int height = getResources().getDimensionPixelSize(R.dimen.qfsdk_words_px_53);
            LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
            tipParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            tipView.setLayoutParams(tipParams);
        }
        removeAllViews();
        addView(tipView);
        tipView.setText(tip);
    }

}
