package com.sohu.qianfansdk.words.ui.view;

import android.view.View;

import com.sohu.qianfan.R;

/**
 * The options' last seconds: in the final three seconds of a question the option grid beats once
 * a second, so the player sees time running out.
 */
public class OptionAnimator {

    private static final long WARNING_TIME = 3000;

    private final View optionGrid;
    private long lastBeatSecond = -1;

    public OptionAnimator(View panel) {
        this.optionGrid = panel.findViewById(R.id.rlv_variety_selection);
    }

    public void reset() {
        lastBeatSecond = -1;
        if (optionGrid != null) {
            optionGrid.animate().cancel();
            optionGrid.setScaleX(1f);
            optionGrid.setScaleY(1f);
        }
    }

    public void update(long timeLeft) {
        if (optionGrid == null || timeLeft <= 0 || timeLeft > WARNING_TIME) {
            return;
        }
        long second = timeLeft / 1000;
        if (second == lastBeatSecond) {
            return;
        }
        lastBeatSecond = second;
        optionGrid.animate().scaleX(1.04f).scaleY(1.04f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                optionGrid.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }).start();
    }
}
