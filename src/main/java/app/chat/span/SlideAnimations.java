package app.chat.span;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sohu.qianfan.R;

/**
 * Slides a view in from above its place, or out above it, with the app's slide_in_from_top and
 * slide_out_to_top animations (the listener sees the animation's start and end), or fades it in or out.
 */
public class SlideAnimations {

    public static void slideInFromTop(View view, Animation.AnimationListener listener) {
        start(view, R.anim.slide_in_from_top, listener);
    }

    public static void slideOutToTop(View view, Animation.AnimationListener listener) {
        start(view, R.anim.slide_out_to_top, listener);
    }

    /** Fades a view in place; it is left visible. */
    public static void fadeIn(View view) {
        view.setVisibility(View.VISIBLE);
        start(view, android.R.anim.fade_in, null);
    }

    /** Fades a view out in place; it is hidden once the fade ends. */
    public static void fadeOut(final View view) {
        start(view, android.R.anim.fade_out, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private static void start(View view, int animRes, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        animation.setAnimationListener(listener);
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
