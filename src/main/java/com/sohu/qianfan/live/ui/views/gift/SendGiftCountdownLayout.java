/*
 * Spins the hit-countdown background while this layout is visible and stops it when hidden. The
 * background view is looked up after inflation, and the rotation is created on the first show and
 * reused afterwards.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;

public class SendGiftCountdownLayout extends RelativeLayout {

    public RotateAnimation rotateAnimation;
    public View hitCountdownBg;

    public SendGiftCountdownLayout(Context context) {
        super(context);
    }

    public SendGiftCountdownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendGiftCountdownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        hitCountdownBg = findViewById(R.id.v_bg_hit_countdown);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if (rotateAnimation == null) {
                // One full turn around the view's centre every 3000 ms, restarting endlessly until
                // it is cancelled on hide.
                rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(3000);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
            }
            hitCountdownBg.startAnimation(rotateAnimation);
        } else {
            // Nothing to cancel if the layout was never shown.
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
            }
        }
    }
}
