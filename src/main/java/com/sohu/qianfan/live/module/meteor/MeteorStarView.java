/*
 * Image view that flies a meteor icon diagonally left and down while spinning it once, and reacts
 * to taps. The caller binds the icon and id, sets the flight path and the listener, then attaches
 * the view; attaching builds and starts the animation from the stored path. When the flight ends,
 * or a tap cancels it, onFlightEnd either plays a halo, sends a rob request and reports the fall
 * after a delay, or reports the fall straight away.
 */
package com.sohu.qianfan.live.module.meteor;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.utils.LiveApi;
import app.image.ConfigHolder;

/**
 * 功能描述：流星动画的view
 */
@NBSInstrumented
public class MeteorStarView extends ImageView implements View.OnClickListener {

    /**
     * Flight time in milliseconds before extraDuration is added.
     */
    private final long baseDuration = 1200;
    private AnimatorSet animatorSet;
    /**
     * Set by the first tap; later taps are ignored, and it selects the halo branch in onFlightEnd.
     */
    private boolean clicked;
    private long extraDuration;
    private float translationXEnd;
    private float translationYEnd;
    private MeteorFallListener fallListener;
    private final int durationFactor = 20;
    private String statId;
    private Context context;

    public MeteorStarView(Context context) {
        this(context, null);
    }

    public MeteorStarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeteorStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animatorSet = new AnimatorSet();
        // The end points are read now, so computeFlightPath must run before attachment; otherwise
        // both are 0 and the star only spins in place for 1200 ms.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, translationXEnd);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, translationYEnd);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        animatorSet.playTogether(xAnimator, yAnimator, rotationAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(baseDuration + extraDuration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onFlightEnd(clicked);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
        if (animatorSet != null) {
            // Listeners are removed before cancelling so that detaching does not trigger
            // onFlightEnd.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void bindStar(String statId, String iconUrl) {
        // Kept for the rob request sent when a tapped flight ends.
        this.statId = statId;
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(iconUrl, this);
    }

    /**
     * 根据偏移和尺寸计算飞行终点与额外时长
     */
    public void computeFlightPath(float offset, float collapsedOffset,
                                  int halfWidth, int selfWidth) {
        // Negative X and positive Y move the star left and down by the same distance, giving a
        // 45-degree path.
        translationXEnd = -(halfWidth + offset);
        translationYEnd = (halfWidth + offset);
        // The 0D terms force double division. Example: selfWidth 100 and halfWidth 300 give 100 /
        // 200 * 20 = 10, so the flight lasts 1210 ms; if selfWidth reaches halfWidth the divisor
        // clamps to 1, so 100 and 80 give 2000 ms.
        extraDuration = Math.round((selfWidth + 0D) /
                (Math.max(halfWidth - selfWidth, 1) + 0D) * durationFactor);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        if (v == this) {
            if (clicked) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            this.clicked = true;
            // Nulling the set after cancelling keeps onDetachedFromWindow from touching it again.
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void onFlightEnd(boolean clicked) {
        if (clicked) {
            // The halo animation list replaces the icon; the cast on the next line assumes this
            // resource inflates to an AnimationDrawable.
            setImageResource(R.drawable.animlist_meteor_halo);
            ((AnimationDrawable) getDrawable()).start();
            // The rob request is sent only when a uid or login value is present, and its result is
            // not handled.
            if (!TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) {
                LiveApi.robMeteor(statId, RoomInfoManager.getInstance().getRoomId2(), null);
            }
            // The listener is told 600 ms later so the halo can play first; an untapped flight
            // reports its fall at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fallListener != null) {
                        fallListener.onMeteorFall(MeteorStarView.this);
                    }
                }
            }, 600);
        } else if (fallListener != null) {
            fallListener.onMeteorFall(this);
        }
    }

    public void setMeteorFallListener(MeteorFallListener fallListener) {
        this.fallListener = fallListener;
    }

    public interface MeteorFallListener {

        void onMeteorFall(View starView);

    }

}
