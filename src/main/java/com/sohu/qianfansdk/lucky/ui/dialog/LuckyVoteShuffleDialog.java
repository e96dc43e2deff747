/*
 * Shows a small overlay near the top of the screen with an egg that jiggles while the vote grid
 * shuffles. initViews builds a 100 ms horizontal shake that repeats forever, reversing each time.
 * playShuffle starts the shake, shows the dialog and posts a stop that clears the animation and
 * dismisses after the given duration; LuckyVoteDialog passes its move duration.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.sohu.qianfan.R;

/**
 * 蛋碰撞dialog
 */
public class LuckyVoteShuffleDialog extends LuckyBaseDialog {
    private TranslateAnimation shuffleAnimation;
    private ImageView eggImage;
    private Runnable pendingStop;

    public LuckyVoteShuffleDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onConfigureParams(WindowManager.LayoutParams lp) {
        super.onConfigureParams(lp);
        lp.gravity = Gravity.TOP;
        lp.width = dpToPx(120.0F);
        lp.height = dpToPx(120.0F);
        // The overlay is placed 161 dp below the top edge.
        lp.y = dpToPx(161.0F);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_vote_shuffle;
    }

    @Override
    public void initViews(View contentView) {
        eggImage = (ImageView) contentView.findViewById(R.id.qfsdk_lucky_dialog_shuffle_egg);
        int degree = 5;
        // Moves the egg from 0 to 5 pixels left on the x axis only; the overshoot interpolator
        // makes each swing pass its end point slightly.
        shuffleAnimation = new TranslateAnimation(0, -degree, 0, 0);
        shuffleAnimation.setInterpolator(new OvershootInterpolator());
        shuffleAnimation.setDuration(100);
        // The shake never ends on its own; only the clearAnimation in the posted stop halts it.
        shuffleAnimation.setRepeatCount(Animation.INFINITE);
        shuffleAnimation.setRepeatMode(Animation.REVERSE);
    }

    public void playShuffle(int duration) {
        eggImage.startAnimation(shuffleAnimation);
        show();
        // Any stop from an earlier call is removed first, so repeated calls end after the latest
        // duration.
        contentView.removeCallbacks(pendingStop);
        contentView.postDelayed(pendingStop = new Runnable() {
            @Override
            public void run() {
                eggImage.clearAnimation();
                dismiss();
            }
        }, duration);
    }
}
