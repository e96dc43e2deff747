/*
 * Shows a seconds countdown in a TextView, using a format string resource. Making the view visible
 * restarts the ticks and hiding it cancels them. A static Handler holding a SoftReference to the
 * view delivers message 1 once a second, and each tick decrements the count and redraws it until
 * the count falls below 2. setCountDown stores the starting count before it changes visibility, so
 * the run begins from that value.
 */
package com.valsaro.qfsdkgame.king.question.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import com.sohu.qianfan.R;

public class KingCircleCountDownTextView extends TextView {
  private KingCircleCountDownHandler handler = new KingCircleCountDownHandler(this);
  /**
   * Starts at 3 and is set back to 3 after each finished run, so a later VISIBLE without
   * setCountDown counts from 3.
   */
  private int remainingSeconds = 3;
  private String countDownFormat;

  public KingCircleCountDownTextView(Context context) {
    this(context, null);
  }

  public KingCircleCountDownTextView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KingCircleCountDownTextView(Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    countDownFormat = context.getString(R.string.qfsdk_king_game_count_down);

  }

  @Override public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (visibility == VISIBLE) {
      startCountDown();
    } else {
      stopCountDown();
    }
  }

  public void setCountDown(int visible, int count) {
    // The count must be stored before setVisibility, because startCountDown renders it at once.
    remainingSeconds = count;
    setVisibility(visible);
  }

  private void stopCountDown() {
    // Renders the current value before cancelling, so the text shows the count at the moment the
    // run stops or starts.
    setText(String.format(countDownFormat, remainingSeconds));
    handler.removeCallbacksAndMessages(null);
  }

  private void startCountDown() {
    // Clearing first stops repeated VISIBLE calls from stacking parallel tick chains.
    stopCountDown();
    handler.sendEmptyMessageDelayed(1, 1000);
  }

  private static class KingCircleCountDownHandler extends Handler {
    /**
     * The soft reference lets the view be collected while ticks are still queued; handleMessage
     * then drops them.
     */
    private SoftReference<KingCircleCountDownTextView> viewRef;

    public KingCircleCountDownHandler(KingCircleCountDownTextView view) {
      viewRef = new SoftReference<>(view);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      KingCircleCountDownTextView view = viewRef.get();
      if (msg != null && view != null) {
        view.onTick(msg);
      }
    }
  }

  private void onTick(Message msg) {
    switch (msg.what) {
      case 1:
        // Trace from 3: the first tick shows 2 and reschedules; the second tick shows 1, sends
        // nothing more and resets the field to 3, while the text keeps 1.
        remainingSeconds--;
        setText(String.format(countDownFormat, remainingSeconds));
        //当剩余时间不足两秒不再发送消息
        if (remainingSeconds >= 2) {
          handler.sendEmptyMessageDelayed(1, 1000);
        } else {
          remainingSeconds = 3;
          handler.removeCallbacksAndMessages(null);
        }
        break;
    }
  }
}
