/*
 * Shows a PK win or loss. setResult puts a win or fail icon in a full-size ImageView and, on a
 * win, adds a full-size background view beneath it that spins endlessly. Both views are created on
 * demand and cached in fields. reset cancels the spin, drops both fields and removes all children,
 * so the next setResult rebuilds them.
 */
package com.sohu.qianfan.live.module.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.R;

public class PKResultView extends FrameLayout {

    public ImageView iconView;
    public View victoryView;
    public Animation rotateAnimation;

    public PKResultView(@NonNull Context context) {
        super(context, null);
    }

    public PKResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PKResultView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView getIconView() {
        if (iconView == null) {
            iconView = new ImageView(getContext());
            addView(iconView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        return iconView;
    }

    public final void setVictory(boolean victory) {
        // The background goes in at index 0 so it sits under the icon, which setResult creates
        // first. Repeating the same value changes nothing.
        if (victory && victoryView == null) {
            victoryView = new View(getContext());
            victoryView.setBackgroundResource(R.drawable.bg_pk_victor);
            addView(victoryView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (!victory && victoryView != null) {
            // Clearing the background, removing the view and nulling the field lets a later win
            // create a fresh view.
            victoryView.setBackground(null);
            removeView(victoryView);
            victoryView = null;
        }
    }


    public void setResult(boolean victory) {
        getIconView().setImageResource(victory ? R.drawable.ic_pk_victory : R.drawable.ic_pk_fail);
        setVictory(victory);
        startRotation();
    }


    public void reset() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        if (victoryView != null) {
            victoryView.setBackground(null);
        }
        victoryView = null;
        iconView = null;
        removeAllViews();
    }

    public final void startRotation() {
        // Any running spin is cancelled first. After a loss there is no background view, so
        // nothing restarts.
        if (rotateAnimation != null)
            rotateAnimation.cancel();
        if (victoryView == null) {
            return;
        }
        if (rotateAnimation == null) {
            // Built once and then reused: one full turn about the view's center every 3000 ms,
            // repeating forever at constant speed.
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(3000);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        victoryView.startAnimation(rotateAnimation);
    }
}
