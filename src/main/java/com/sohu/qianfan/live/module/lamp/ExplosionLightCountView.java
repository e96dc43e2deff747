/*
 * A countdown digit that pulses while stepping from its starting count down to zero, then reports
 * the end to its listener. The count comes from the CountDownSum attribute, defaulting to 5. start
 * resets the count, shows its digit image from DrawableCache and plays both scale animators
 * together. Each repeat of the X animator lowers the count and swaps the image.
 */
package com.sohu.qianfan.live.module.lamp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import ui.DrawableCache;

public class ExplosionLightCountView extends ImageView {
    ObjectAnimator scaleXAnimator;
    ObjectAnimator scaleYAnimator;
    AnimatorSet animatorSet;
    int count = 5;
    private int totalCount;
    private Context context;
    AnimEndListener animEndListener;
    DrawableCache drawableFactory;


    public interface AnimEndListener {
        void onAnimationFinished();
    }

    public ExplosionLightCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        drawableFactory = DrawableCache.getInstance();
        // Reads the first CountDownSum attribute. The repeat count of both animators is fixed from
        // it in initAnimators, so later changes to count do not change the number of pulses.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CountDownSum);
        count = ta.getInt(0, 5);
        ta.recycle();
        totalCount = count;
        initAnimators();
    }

    public ExplosionLightCountView(Context context) {
        this(context, null);
    }

    public ExplosionLightCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setAnimEndListener(AnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    public void start() {
        setVisibility(VISIBLE);
        count = totalCount;
        setImageDrawable(drawableFactory.getNumberDrawable(count));
        animatorSet.start();
    }

    private void initAnimators() {
        setImageDrawable(drawableFactory.getNumberDrawable(count));
        scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.5f, 1f);
        scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.5f, 1f);
        // A repeat count of totalCount gives totalCount + 1 one-second cycles: with 5, the digits
        // 5, 4, 3, 2, 1 and 0 each show for about a second, about 6 s in all.
        scaleXAnimator.setRepeatCount(totalCount);
        scaleYAnimator.setRepeatCount(totalCount);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setDuration(1000);
        // Only the X animator has a listener, so each cycle lowers count once and the end callback
        // fires once.
        scaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                count--;
                setImageDrawable(drawableFactory.getNumberDrawable(count));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(animEndListener != null) {
                    animEndListener.onAnimationFinished();
                }
            }
        });
    }
}
