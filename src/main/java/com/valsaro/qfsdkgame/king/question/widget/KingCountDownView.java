/*
 * Runs the full 3-2-1 "game starting" overlay. When the layout becomes visible it starts the
 * background frame animation, shows the "3" image and schedules one-second ticks through a static
 * Handler that holds a SoftReference to the view. Ticks swap the image to "2" and then "1", and at
 * zero they notify the OnGameCountDownListener. Hiding the layout stops the animation and drops
 * pending ticks. The child views are bound in onFinishInflate, so visibility changes need the
 * inflated children to exist. Viewers who are not the anchor also report the start to
 * GameStatReporter.
 */
package com.valsaro.qfsdkgame.king.question.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;

import com.sohu.qianfan.R;
import com.valsaro.qfsdkgame.king.question.utils.GameStatReporter;

public class KingCountDownView extends RelativeLayout {

  private ImageView startedBgView;
  private ImageView countDownIcon;
  private AnimationDrawable startedAnimation;

  private KingCountDownHandler handler = new KingCountDownHandler(this);
  private int remainingSeconds = 3;
  /**
   * When true, startCountDown skips the stat report.
   */
  private boolean isAnchor = false;

  public KingCountDownView(Context context) {
    this(context, null);
  }

  public KingCountDownView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KingCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // The layout must contain both ids, and the background image's drawable must be an
    // AnimationDrawable, or the cast fails.
    startedBgView = (ImageView) findViewById(R.id.id_started_bg);
    countDownIcon = (ImageView) findViewById(R.id.id_count_down_iv);
    countDownIcon.setImageResource(R.drawable.qfsdk_king_icon_started_count_down_3);
    startedAnimation = (AnimationDrawable) startedBgView.getDrawable();
  }

  public void setIsAnchor(boolean isAnchor) {
    this.isAnchor = isAnchor;
  }

  private void onTick(Message msg) {
    switch (msg.what) {
      case 1:
        // Trace: 1 s after start the count is 2, after 2 s it is 1, and after 3 s it is 0; the
        // listener fires and no further tick is queued.
        remainingSeconds--;
        if (remainingSeconds == 2) {
          countDownIcon
              .setImageResource(R.drawable.qfsdk_king_icon_started_count_down_2);
          handler.sendEmptyMessageDelayed(1, 1000);
        } else if (remainingSeconds == 1) {
          countDownIcon
              .setImageResource(R.drawable.qfsdk_king_icon_started_count_down_1);
          handler.sendEmptyMessageDelayed(1, 1000);
        } else if (remainingSeconds == 0) {
          // No tick is rescheduled at zero; clearing also drops any stray message before the
          // listener runs.
          handler.removeCallbacksAndMessages(null);
          if (countDownListener != null) {
            countDownListener.onCountDownFinished();
          }
        }
        break;
    }
  }

  private static class KingCountDownHandler extends Handler {
    private SoftReference<KingCountDownView> viewRef;

    public KingCountDownHandler(KingCountDownView view) {
      viewRef = new SoftReference<>(view);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      KingCountDownView view = viewRef.get();
      if (msg != null && view != null) {
        view.onTick(msg);
      }
    }
  }

  @Override public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (visibility == VISIBLE) {
      startCountDown();
    } else {
      stopCountDown();
    }
  }

  private void startCountDown() {
    // Every start counts from 3 regardless of earlier progress, and the queue is emptied first so
    // only one tick chain exists.
    remainingSeconds = 3;
    startedAnimation.start();
    countDownIcon.setImageResource(R.drawable.qfsdk_king_icon_started_count_down_3);
    handler.removeCallbacksAndMessages(null);
    handler.sendEmptyMessageDelayed(1, 1000);
    if (!isAnchor) {
      GameStatReporter.getInstance().reportCountDownStart(0, 0);
    }
  }

  private void stopCountDown() {
    // Freezes the frame animation on its current frame; pending ticks are dropped next.
    startedAnimation.stop();
    handler.removeCallbacksAndMessages(null);
  }

  //游戏开始倒计时监听器
  public interface OnGameCountDownListener {
    void onCountDownFinished();
  }

  /**
   * Optional; when null, reaching zero produces no callback.
   */
  private OnGameCountDownListener countDownListener;

  public void setOnGameCountDownListener(OnGameCountDownListener listener) {
    this.countDownListener = listener;
  }
}
