/*
 * Runs a five-second countdown on an image. start shows the view and posts a ticker that sets the
 * image level to the current second once per second. At zero the ticker notifies the listener and
 * hides the view.
 */
package com.sohu.qfgame.playguess.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sohu.qfgamebase.utils.SoundManager;

import playguess.R;

import com.sohu.qfgame.playguess.manager.AnswerManager;

public class WaitCutDownView extends AppCompatImageView {

    /**
     * Current second: start sets it to 5 and each tick decrements it afterwards, so the shown
     * levels run 5, 4, 3, 2, 1, 0.
     */
    private int remaining;

    public interface CutDownListener {
        void onFinish2();
    }

    private CutDownListener listener;
    private Handler handler;
    // Shows the current second, plays a tick sound unless muted and re-posts itself once per second until zero
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            Log.i("game", "设置图片"+remaining);
            setImageLevel(remaining);
            if (!AnswerManager.getInstance().isMuted()) {
                if (remaining >= 2) {
                    soundPlayer.play(R.raw.cutdown5_2);
                } else if  (remaining == 1) {
                    soundPlayer.play(R.raw.cutdown_1);
                }
            }
            // Removing pending ticks before re-posting keeps a single queued tick per chain. At 0
            // nothing is re-posted, the listener fires, and remaining ends at -1.
            if (remaining != 0) {
                handler.removeCallbacks(ticker);
                handler.postDelayed(ticker, 1000);
            } else {
                handler.removeCallbacks(ticker);
                if (null != listener) {
                    listener.onFinish2();
                }
                setVisibility(View.GONE);
            }
            --remaining;
        }
    };
    private SoundManager soundPlayer;


    public WaitCutDownView(Context context) {
        super(context);
    }

    public WaitCutDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WaitCutDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // handler and soundPlayer are set only here, so start works only on an instance inflated
        // from a layout.
        handler = new Handler();
        soundPlayer = SoundManager.getInstance();
        setVisibility(GONE);
    }

    public void start(CutDownListener listener) {
        setVisibility(VISIBLE);
        this.listener = listener;
        // Resetting to 5 here means a later start counts again from the top.
        remaining = 5;
        handler.post(ticker);
    }
}
