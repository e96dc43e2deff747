// Stand-in for the Rotatable view helper (com.yayandroid:Rotatable), which no registry serves: spins a view about its X and/or Y axis, by animation or by dragging.
package com.yayandroid.rotatable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Rotatable implements View.OnTouchListener {
    public static final int ROTATE_X = 0;
    public static final int ROTATE_Y = 1;
    public static final int ROTATE_BOTH = 2;

    private final View view;
    private final int direction;
    private boolean touchEnabled;
    private float lastX;
    private float lastY;

    private Rotatable(Builder builder) {
        view = builder.view;
        direction = builder.direction;
        setTouchEnabled(true);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
        view.setOnTouchListener(enabled ? this : null);
    }

    /** Turns the view by degrees about the given axes, from where it stands, over duration ms. */
    public void rotate(int direction, float degrees, int duration) {
        List<Animator> animators = new ArrayList<>();
        if (direction == ROTATE_X || direction == ROTATE_BOTH) {
            animators.add(ObjectAnimator.ofFloat(view, View.ROTATION_X, view.getRotationX(), view.getRotationX() + degrees));
        }
        if (direction == ROTATE_Y || direction == ROTATE_BOTH) {
            animators.add(ObjectAnimator.ofFloat(view, View.ROTATION_Y, view.getRotationY(), view.getRotationY() + degrees));
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.start();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (direction == ROTATE_Y || direction == ROTATE_BOTH) {
                    view.setRotationY(view.getRotationY() + (event.getRawX() - lastX) / 2f);
                }
                if (direction == ROTATE_X || direction == ROTATE_BOTH) {
                    view.setRotationX(view.getRotationX() - (event.getRawY() - lastY) / 2f);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return true;
        }
    }

    public static class Builder {
        private final View view;
        private int direction = ROTATE_BOTH;

        public Builder(View view) {
            this.view = view;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Rotatable build() {
            return new Rotatable(this);
        }
    }
}
