/*
 * Cycles tip strings from an array resource with a fade. Two animators drive each other.
 * delayAnimator has a 3 s start delay, and its start callback launches alphaAnimator, which fades
 * alpha 1→0→1 over 3 s and swaps the text near the dimmest frame. When the fade ends,
 * delayAnimator is started again unless the stopped flag is set, so startLoop and stopLoop control
 * the chain through that flag.
 */
package com.valsaro.qfsdkgame.king.question.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sohu.qianfan.R;

public class KingLoopTextView extends TextView {
  private ObjectAnimator alphaAnimator;
  private ValueAnimator delayAnimator;
  private int tipIndex;
  private String[] tips;
  private String currentTip;
  /**
   * tipSwitched allows one text swap per fade; stopped blocks the fade's end from restarting the
   * chain.
   */
  private boolean tipSwitched, stopped;

  public KingLoopTextView(Context context) {
    this(context, null);
  }

  public KingLoopTextView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KingLoopTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAnimators();
  }

  private void initAnimators() {
    tips = getResources().getStringArray(R.array.qfsdk_king_loop_tips);
    // The tips array must hold at least one entry, because index 0 is read here.
    setText(tips[tipIndex]);
    alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0, 1);
    alphaAnimator.setDuration(3000);
    alphaAnimator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        tipSwitched = false;
      }

      @Override public void onAnimationEnd(Animator animation) {
        // Starts the next cycle, which waits 3 s before fading again.
        if (!stopped) {
          delayAnimator.start();
        }
      }

      @Override public void onAnimationCancel(Animator animation) {
        // Cancelling also triggers onAnimationEnd, so setting stopped here keeps that end from
        // restarting the loop.
        stopped = true;
      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
    alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        // The 0.1 threshold catches the near-invisible frame even if no frame lands exactly on 0,
        // so the swap is hidden by the fade.
        if (alpha <= 0.1 && !tipSwitched) {
          tipSwitched = true;
          tipIndex++;
          // The index wraps after 2, so only the first three tips appear; the modulo keeps a
          // shorter array in range (with two tips, index 2 shows tip 0).
          if (tipIndex == 3) {
            tipIndex = 0;
          }
          currentTip = tips[tipIndex % tips.length];
          setText(currentTip);
        }
      }
    });
    delayAnimator = ValueAnimator.ofFloat(0, 1);
    delayAnimator.setStartDelay(3000);
    delayAnimator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        alphaAnimator.start();
      }

      @Override public void onAnimationEnd(Animator animation) {

      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  public void startLoop() {
    // Stopping first means a second startLoop does not run two chains.
    stopLoop();
    if (delayAnimator != null) {
      delayAnimator.start();
      stopped = false;
    }
  }

  public void stopLoop() {
    clearAnimation();
    if (delayAnimator != null) {
      delayAnimator.cancel();
      delayAnimator.end();
    }
    if (alphaAnimator != null) {
      alphaAnimator.cancel();
      alphaAnimator.end();
    }
    // Stays true until startLoop clears it, so any late fade end cannot restart the loop.
    stopped = true;
    tipSwitched = false;
  }
}
