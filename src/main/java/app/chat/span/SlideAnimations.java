package app.chat.span;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sohu.qianfan.R;

/**
 * Slides a view in from above its place, or out above it, with the app's slide_in_from_top and
 * slide_out_to_top animations. The listener sees the animation's start and end.
 */
public class SlideAnimations {

    public static void slideInFromTop(View view, Animation.AnimationListener listener) {
        start(view, R.anim.slide_in_from_top, listener);
    }

    public static void slideOutToTop(View view, Animation.AnimationListener listener) {
        start(view, R.anim.slide_out_to_top, listener);
    }

    private static void start(View view, int animRes, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        animation.setAnimationListener(listener);
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
