package anim;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.sohu.qianfan.live.module.shoot.ShootEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The shooting game's ball animations: the ball spinning while a shot is requested, the kick that
 * flies the ball into a gift cell, and the shadow that shrinks under it. Each animation is started
 * on its view and returned so the caller can cancel it.
 */
public class BallAnimations {

    private static final long SPIN_DURATION = 600;
    private static final long KICK_DURATION = 700;

    /**
     * Spins the ball in place until the view's animation is cleared.
     */
    public static Animation createFootballAnimation(View football) {
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(SPIN_DURATION);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        football.startAnimation(spin);
        return spin;
    }

    /**
     * Flies the ball from where it stands to the screen point (targetX, targetY), spinning and
     * shrinking, once per shot (five shots kick five times). When the last kick ends a
     * ShootAnimEndEvent is posted on the activity's main thread.
     */
    public static AnimationSet createKickAnimation(View football, int targetX, int targetY, final Activity activity,
                                                   int shootCount) {
        int[] location = new int[2];
        football.getLocationOnScreen(location);
        int repeat = Math.max(shootCount, 1) - 1;

        AnimationSet set = new AnimationSet(false);
        TranslateAnimation fly = new TranslateAnimation(0, targetX - location[0], 0, targetY - location[1]);
        fly.setInterpolator(new AccelerateInterpolator());
        RotateAnimation spin = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setInterpolator(new LinearInterpolator());
        ScaleAnimation shrink = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        Animation[] parts = {spin, shrink, fly};
        for (Animation part : parts) {
            part.setDuration(KICK_DURATION);
            part.setRepeatCount(repeat);
            set.addAnimation(part);
        }
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ShootEvent.ShootAnimEndEvent());
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        football.startAnimation(set);
        return set;
    }

    /**
     * Shrinks and fades the ball's shadow as the ball leaves the ground.
     */
    public static Animation createShadowAnimation(View shadow) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, 0.3f, 1f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(KICK_DURATION);
        shadow.startAnimation(set);
        return set;
    }
}
