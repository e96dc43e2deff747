/*
 * Plays a birthday decoration of two balloons, two lollipops and a tall animated ribbon. After
 * attach, a 350 ms delayed check starts an endless float of the four items unless the sway is
 * running. resetAnimations ends a running float and starts the sway, a single 2300 ms
 * upward-and-sideways move. When the sway ends, layoutBalloons pins each item's margins and
 * restarts the float, whose translations start again from 0. floatAnimator and swayAnimator are
 * built lazily and reused. Detaching ends whichever sets exist.
 */
package com.sohu.qianfan.live.module.birthday;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.backends.pipeline.Fresco;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sohu.qianfan.R;

import com.facebook.drawee.interfaces.DraweeController;

import app.util2.DensityUtil;

import java.util.Random;

import app.runtime.DeviceInfo;

public class BalloonFloatLayout extends FrameLayout {
    public View balloon1, balloon2;
    public View lollipop1, lollipop2;
    public SimpleDraweeView ribbonView;
    public int ribbonHeight;
    public Random random;
    public AnimatorSet floatAnimator;
    public AnimatorSet swayAnimator;

    public BalloonFloatLayout(Context context) {
        this(context, null);
    }

    /**
     * Does nothing when the layout is not attached, so it can be called more than once; the second
     * call has no effect.
     */
    public  void removeSelf(){
        if (ViewCompat.isAttachedToWindow(this)) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public BalloonFloatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalloonFloatLayout(Context context, AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The offsets are raw pixels drawn at random per view: dx in 70–79 and dy in 100–129, each
     * with its own duration of 3000–3999 ms, so the four items drift out of step. For example, dx
     * = 73 moves the view 0→73→0 px repeatedly. X speeds up while Y slows down, which makes the
     * drift curve.
     */
    public final Animator createFloatAnimator(View targetView) {
        float dx = random.nextInt(10) + 70;
        float dy = random.nextInt(30) + 100;
        ObjectAnimator translationX = ObjectAnimator.ofFloat(targetView, "translationX", 0, dx);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(targetView, "translationY", 0, dy);
        translationX.setInterpolator(new AccelerateInterpolator(0.8f));
        translationY.setInterpolator(new DecelerateInterpolator(0.6f));
        // Infinite reverse repeats mean the returned set never ends on its own; owners must end
        // it, as onDetachedFromWindow and resetAnimations do.
        translationX.setRepeatCount(ValueAnimator.INFINITE);
        translationX.setRepeatMode(ValueAnimator.REVERSE);
        translationX.setDuration(3000 + random.nextInt(1000));

        translationY.setRepeatCount(ValueAnimator.INFINITE);
        translationY.setRepeatMode(ValueAnimator.REVERSE);
        translationY.setDuration(3000 + random.nextInt(1000));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationX, translationY);
        return animatorSet;
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_balloon_float, this);
        balloon1 = findViewById(R.id.iv_balloon1);
        balloon2 = findViewById(R.id.iv_balloon2);
        lollipop1 = findViewById(R.id.iv_lollipop1);
        lollipop2 = findViewById(R.id.iv_lollipop2);
        ribbonView = findViewById(R.id.siv_ribbons);
        // The ribbon height follows the screen width at a 16:15 ratio, so a 1080 px wide screen
        // gives 1152 px; layoutBalloons uses this value to place the ribbon.
        ribbonHeight = DeviceInfo.getInstance().getScreenWidth() * 16 / 15;
        ribbonView.getLayoutParams().height = ribbonHeight;
        random = new Random();
    }


    public int dpToPx(float dp) {
        return DensityUtil.dp2px(dp);
    }

    // Pins the views at their final positions, then starts the idle float
    public void layoutBalloons() {
        // If ViewCompat.isAttachedToWindow is false here, nothing is pinned and the float does not start.
        if (!ViewCompat.isAttachedToWindow(this)) {
            return;
        }

        FrameLayout.LayoutParams layoutParams;

        // Each child is checked on its own, so a view that is not attached keeps its previous
        // margins while the others are still placed.
        if (ViewCompat.isAttachedToWindow(balloon2)) {
            int top = getResources().getDimensionPixelSize(R.dimen.px_10);
            int left = getResources().getDimensionPixelSize(R.dimen.px_26);
            layoutParams = (FrameLayout.LayoutParams) balloon2.getLayoutParams();
            layoutParams.topMargin = top;
            layoutParams.leftMargin = left;
            balloon2.setLayoutParams(layoutParams);
        }

        if (ViewCompat.isAttachedToWindow(balloon1)) {
            int top = getResources().getDimensionPixelSize(R.dimen.px_36);
            layoutParams = (FrameLayout.LayoutParams) balloon1.getLayoutParams();
            layoutParams.topMargin = top;
            layoutParams.leftMargin = 0;
            balloon1.setLayoutParams(layoutParams);
        }

        if (ViewCompat.isAttachedToWindow(lollipop1)) {
            int top = getResources().getDimensionPixelSize(R.dimen.px_32);
            layoutParams = (FrameLayout.LayoutParams) lollipop1.getLayoutParams();
            layoutParams.topMargin = top;
            layoutParams.rightMargin = 0;
            lollipop1.setLayoutParams(layoutParams);
        }

        if (ViewCompat.isAttachedToWindow(lollipop2)) {
            int top = getResources().getDimensionPixelSize(R.dimen.px_26);
            int left = getResources().getDimensionPixelSize(R.dimen.px_242);
            layoutParams = (FrameLayout.LayoutParams) lollipop2.getLayoutParams();
            layoutParams.topMargin = top;
            layoutParams.leftMargin = left;
            lollipop2.setLayoutParams(layoutParams);
        }

        if (ViewCompat.isAttachedToWindow(ribbonView)) {
            // A negative top margin lifts the ribbon so its bottom edge rests at px_218 from the
            // top. For example, if px_218 resolves to 218 px and the ribbon is 1152 px, the top
            // margin is -934.
            int top = getResources().getDimensionPixelSize(R.dimen.px_218) - ribbonHeight;
            layoutParams = (FrameLayout.LayoutParams) ribbonView.getLayoutParams();
            layoutParams.topMargin = top;
            ribbonView.setLayoutParams(layoutParams);
        }
        // The float animators start translation from 0, so once they run they replace the
        // translation left over from the sway, and the margins set above become the resting
        // position.
        startFloatAnimation();
    }


    public final void startFloatAnimation() {
        // Reuses an existing set, which happens when the float was not running at reset or was
        // never ended; a null set, as after resetAnimations, is rebuilt with fresh random offsets.
        if (floatAnimator == null) {
            floatAnimator = new AnimatorSet();
            floatAnimator.playTogether(createFloatAnimator(balloon1),
                    createFloatAnimator(balloon2),
                    createFloatAnimator(lollipop1),
                    createFloatAnimator(lollipop2));
        }

        floatAnimator.start();
    }

    public final void startSwayAnimation() {
        // The set is built and started only on the first call; while swayAnimator is non-null,
        // later calls do nothing.
        if (swayAnimator == null) {
            swayAnimator = new AnimatorSet();
            ObjectAnimator b1h = ObjectAnimator.ofFloat(balloon1, "translationX", 0, -dpToPx(13));
            ObjectAnimator b1v = ObjectAnimator.ofFloat(balloon1, "translationY", 0, -dpToPx(136f));
            ObjectAnimator b2h = ObjectAnimator.ofFloat(balloon2, "translationX", 0, -dpToPx(10f));
            ObjectAnimator b2v = ObjectAnimator.ofFloat(balloon2, "translationY", 0, -dpToPx(110f));
            ObjectAnimator l2h = ObjectAnimator.ofFloat(lollipop2, "translationX", 0, dpToPx(61f));
            ObjectAnimator l2v = ObjectAnimator.ofFloat(lollipop2, "translationY", 0, -dpToPx(231f));
            ObjectAnimator l1h = ObjectAnimator.ofFloat(lollipop1, "translationX", 0, dpToPx(41.5f));
            ObjectAnimator l1v = ObjectAnimator.ofFloat(lollipop1, "translationY", 0, -dpToPx(149f));

            // The set's 2300 ms duration applies to all eight animators. Balloons move up and to
            // the left, and lollipops move up and to the right, by dp offsets converted with
            // dpToPx.
            swayAnimator.setDuration(2300);
            swayAnimator.setupEndValues();
            swayAnimator.playTogether(b1h, b1v, b2h, b2v, l2h, l2v, l1h, l1v);
            swayAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the sway finishes, the items are placed at their final positions and
                    // the idle float starts.
                    layoutBalloons();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            swayAnimator.start();
        }
    }

    /**
     * The float is cleared only when it is running; an idle floatAnimator is kept and later
     * restarted by layoutBalloons as it is.
     */
    public void resetAnimations() {
        if (floatAnimator != null && floatAnimator.isRunning()) {
            floatAnimator.end();
            floatAnimator = null;
        }
        startSwayAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The 350 ms delay and the sway check keep the float from starting on top of a sway begun
        // by an early resetAnimations.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swayAnimator == null || !swayAnimator.isRunning()) {
                    startFloatAnimation();
                }
            }
        }, 350);
        // Builds a res: URI from the drawable id so Fresco loads and auto-plays the animated
        // ribbon each time the layout is attached.
        Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.bg_birthday_ribbon)).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri)
                .setAutoPlayAnimations(true).build();
        ribbonView.setController(controller);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // end() jumps the sets to their final values instead of leaving endless animators running
        // against a detached view.
        if (floatAnimator != null) {
            floatAnimator.end();
        }
        if (swayAnimator != null) {
            swayAnimator.end();
        }
    }
}
