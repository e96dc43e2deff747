/*
 * RelativeLayout that animates its own visibility changes. setVisibility plays the enter animation
 * when the view becomes visible and the exit animation when it is hidden, then applies the new
 * visibility. Subclasses can attach a listener to the enter animation by overriding
 * getAnimListener.
 */
package com.sohu.qianfan.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.sohu.qianfan.R;

public class BaseAnimRelativeLayout extends RelativeLayout {
    public BaseAnimRelativeLayout(Context context) {
        super(context);
    }

    public BaseAnimRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each animation is loaded on first use, then reused.
     */
    public Animation enterAnim;
    public Animation exitAnim;

    @Override
    public void setVisibility(int visibility) {

        // Asking for the current visibility again does nothing, so no animation restarts.
        if (visibility == getVisibility())
            return;
        // Cancelling both first stops a half-played enter or exit before the opposite animation
        // begins.
        if (enterAnim != null) {
            enterAnim.cancel();
        }
        if (exitAnim != null) {
            exitAnim.cancel();
        }

        switch (visibility) {
            case VISIBLE:
                if (enterAnim == null)
                    enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_enter_anim);
                // Only the enter animation gets the listener. A null from getAnimListener leaves
                // any listener set earlier in place.
                if (getAnimListener() != null) {
                    enterAnim.setAnimationListener(getAnimListener());
                }
                setAnimation(enterAnim);
                enterAnim.start();
                break;
            case GONE:
            case INVISIBLE:
                if (exitAnim == null)
                    exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_exit_anim);
                setAnimation(exitAnim);
                exitAnim.start();
                break;
        }
        super.setVisibility(visibility);
    }

    public Animation.AnimationListener getAnimListener() {
        return null;
    }
}
