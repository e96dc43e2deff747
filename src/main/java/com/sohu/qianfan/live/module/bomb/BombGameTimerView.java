/*
 * Shows an elapsed-time counter as five single-digit text views (minute unit, seconds tens,
 * seconds unit and two sub-second digits) that advance like an odometer. startTimer schedules a
 * background Timer that posts an empty message to the handler every 10 ms. The handler's
 * handleMessage then calls carryOverflow on the handler's own thread, which bumps the lowest digit
 * and carries upward. Each tick reads the digits back from the views' text, so resetTime must
 * first put numeric text in them, which onFinishInflate does right after inflating.
 */
package com.sohu.qianfan.live.module.bomb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

import app.log.qf.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器VIew
 */

public class BombGameTimerView extends LinearLayout {

    private TextView minUnitView;

    private TextView secDecadeView;

    private TextView secUnitView;

    private TextView msDecadeView;

    private TextView msUnitView;

    private Timer timer;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the view; each
     * tick thus moves from the Timer thread to that thread before any TextView is touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            carryOverflow();
        }
    };

    public BombGameTimerView(Context context) {
        this(context, null);
    }

    public BombGameTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BombGameTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        resetTime();
    }

    /**
     * 毫秒个位数增1，满了则逐级向高位进位
     */
    @SuppressWarnings("all")
    void carryOverflow() {
        // Each advance returns true only when its digit wrapped to 0, and only then is the next
        // digit advanced; at 10 ms per tick, msDecadeView moves every 100 ms, secUnitView every
        // second, and seconds tens wrap at 6 so 59 seconds rolls into the minute.
        if (advanceUnit(msUnitView)) {
            if (advanceUnit(msDecadeView)) {
                if (advanceUnit(secUnitView)) {
                    if (advanceDecade(secDecadeView)) {
                        // After 9 the minute digit also wraps to 0, with only a debug log.
                        if(advanceUnit(minUnitView)){
                            Logger.debug("TAG", "分钟个位数满了");
                        }
                    }
                }
            }
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_boom_game_timer, this);
        minUnitView = (TextView) findViewById(R.id.tv_count_down_min_unit);
        secDecadeView = (TextView) findViewById(R.id.tv_count_down_sec_decade);
        secUnitView = (TextView) findViewById(R.id.tv_count_down_sec_unit);
        msDecadeView = (TextView) findViewById(R.id.tv_count_down_ms_decade);
        msUnitView = (TextView) findViewById(R.id.tv_count_down_ms_unit);
    }

    public void resetTime() {
        minUnitView.setText("0");
        secDecadeView.setText("0");
        secUnitView.setText("0");
        msDecadeView.setText("0");
        msUnitView.setText("0");
    }

    /**
     * 启动计时器
     */
    public void startTimer() {
        // The null check keeps a second call from starting another timer that would double the
        // counting rate.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 10);
        }
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        if (timer != null) {
            // Clearing the field lets startTimer create a new Timer later, since a cancelled Timer
            // cannot be rescheduled; the shown digits are kept, not reset.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 十位数字增一，达到6时滚回0
     *
     * @return 当前文本视图的数字如果不满，则增一并返回false 如果满则滚回0并返回true.
     */
    @SuppressWarnings("all")
    private boolean advanceDecade(TextView viewWithText) {
        int tensDigit = Integer.valueOf(viewWithText.getText().toString());
        // Text "5" becomes 6, reaches the limit, and is written back as "0" with true; "3" becomes
        // "4" with false.
        if ((++tensDigit) >= 6) {
            viewWithText.setText(0 + "");
            return true;
        }
        viewWithText.setText(tensDigit + "");
        return false;
    }

    /**
     * 个位数字增一，达到10时滚回0
     *
     * @return 当前文本视图的数字如果不满，则增一并返回false 如果满则滚回0并返回true.
     */
    @SuppressWarnings("all")
    private boolean advanceUnit(TextView viewWithText) {
        int unitDigit = Integer.valueOf(viewWithText.getText().toString());
        if ((++unitDigit) >= 10) {
            viewWithText.setText(0 + "");
            return true;
        }
        viewWithText.setText(unitDigit + "");
        return false;
    }

}
