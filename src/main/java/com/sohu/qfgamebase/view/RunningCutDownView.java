/*
 * Text view that counts down whole seconds. It starts hidden. startCountDown cancels any running
 * timer, starts a new one that ticks each second, and shows the view. Each tick writes the rounded
 * seconds left through the caller's format. The finish writes 0 and calls the listener, and
 * detaching cancels the timer and drops the listener.
 */
package com.sohu.qfgamebase.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * 倒计时的控件
 */
public class RunningCutDownView extends AppCompatTextView {


    /**
     * Must hold one integer conversion such as %d, because it is formatted with an int second
     * count.
     */
    private String format = "%d";

    private CutDownTimer timer;


    public RunningCutDownView(Context context) {
        super(context);
        hide();
    }

    public RunningCutDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        hide();
    }

    public RunningCutDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hide();
    }

    private void hide() {
        setVisibility(INVISIBLE);
    }

    public void startCountDown(String format, long second) {
        this.format = format;
        if (timer != null) {
            timer.cancel();
        }
        // 总时长在整秒数之外多加200毫秒
        timer = new CutDownTimer(second * 1000L + 200L, 1000L);
        timer.start();
        setVisibility(VISIBLE);
    }

    private FinishListener finishListener;

    public interface FinishListener {
        void onFinished();
    }

    public void setFinishListener(FinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // With the timer and listener cleared, no finish callback reaches the caller after the
        // view leaves the window.
        finishListener = null;
    }

    class CutDownTimer extends CountDownTimer {


        CutDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int second = Math.round(millisUntilFinished / 1000f);
            setText(String.format(format, second));
            Log.i("game", "millisUntilFinished = " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // The view stays visible, showing the zero count.
            setText(String.format(format, 0));
            if (finishListener != null) {
                finishListener.onFinished();
            }
        }

    }

}
