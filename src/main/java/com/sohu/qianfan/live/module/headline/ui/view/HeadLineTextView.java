/*
 * A text view whose width animates: animateText grows it from fullWidth to the text's measured
 * width, then after a delay shrinks it back. Both ValueAnimators share one AnimatorSet and the
 * caller's listener. updateText can swap the text during a run and retarget the shrink.
 */
package com.sohu.qianfan.live.module.headline.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.sohu.qianfan.R;

import java.util.ArrayList;

public class HeadLineTextView extends AppCompatTextView {

    public int fullWidth = 0;
    public AnimatorSet animatorSet;
    public Animator.AnimatorListener animatorListener;

    public HeadLineTextView(Context context) {
        this(context, null);
    }


    public HeadLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The width the view expands from and collapses to, read from the px_43 dimension.
        fullWidth = getResources().getDimensionPixelSize(R.dimen.px_43);
    }

    public void setAnimatorListener(@NonNull Animator.AnimatorListener listener) {
        animatorListener = listener;
    }

    /**
     * Sets the width straight to the measured text width. While a set is running, index 1 is the
     * shrink animator that animateText added second, so its range is reset to start from the new
     * width.
     */
    public void updateText(@NonNull SpannableStringBuilder msg) {
        setText(msg);
        int itemTextWidth = (int) getPaint().measureText(msg.toString());
        getLayoutParams().width = itemTextWidth;
        requestLayout();

        if (animatorSet != null && animatorSet.isStarted()) {
            ArrayList<Animator> animatorList = animatorSet.getChildAnimations();
            if (animatorList.size() > 1) {
                ValueAnimator outAnim = (ValueAnimator) animatorList.get(1);
                outAnim.setIntValues(itemTextWidth, fullWidth);
            }
        }
    }

    public void animateText(@NonNull SpannableStringBuilder msg, @NonNull long delay) {
        // Cancelling first strips the old set's listeners, so the caller's listener hears neither
        // its cancel nor its end.
        cancelAnimation();
        setText(msg);
        int targetWidth = (int) getPaint().measureText(msg.toString());
        // 从初始宽度到文本长度
        ValueAnimator inAnim = createWidthAnimator(this, fullWidth, targetWidth);
        inAnim.setDuration(600);
        // 延迟后从文本长度回到初始宽度
        ValueAnimator outAnim = createWidthAnimator(this, targetWidth, fullWidth);
        outAnim.setDuration(600);
        outAnim.setStartDelay(delay);

        animatorSet = new AnimatorSet();
        // Both start together and the shrink waits delay ms, so a delay under 600 makes the two
        // animators write the width at the same time.
        animatorSet.playTogether(inAnim, outAnim);
        animatorSet.addListener(animatorListener);
        animatorSet.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    /**
     * Safe to call repeatedly; the null animatorSet also turns off updateText's retarget branch.
     */
    public final void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Animates v's layout width linearly from start to end, requesting a layout on each frame.
     */
    public final ValueAnimator createWidthAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                // Width is written only while v is non-null and ViewCompat.isAttachedToWindow(v) holds.
                if (v != null && ViewCompat.isAttachedToWindow(v)) {
                    v.getLayoutParams().width = (Integer) arg0.getAnimatedValue();
                    v.requestLayout();
                }
            }
        });
        return animator;
    }

}
