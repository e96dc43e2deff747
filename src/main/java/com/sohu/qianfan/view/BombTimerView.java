/*
 * Shows a stopwatch as five one-digit TextViews: one minute digit, two second digits and two
 * millisecond-place digits. The views themselves hold the count. checkCarry adds one to the lowest
 * digit and passes each carry upward. startTimer schedules a TimerTickTask every 10 ms on a
 * java.util.Timer thread, and stopTimer cancels it. resetDigits sets the display back to 0:00:00.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import app.log.qf.Logger;

import java.util.Timer;

public class BombTimerView extends LinearLayout {
    /**
     * 爆炸激光秒表时间(设置显示)
     */
    private TextView minUnitText, secDecadeText, secUnitText, msDecadeText, msUnitText;
    /**
     * 爆炸激光秒表计时器
     */
    private Timer timer;
    Handler handler = new TimerHandler(this);

    public BombTimerView(Context context) {
        this(context, null);
    }

    public BombTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BombTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The digits must hold numbers before any increment, because the increment methods parse
        // the current text with Integer.valueOf.
        initViews();
        resetDigits();
    }

    /**
     * Each call adds one to the lowest digit, and a digit reports a carry when it wraps, so
     * 0:59:99 becomes 1:00:00. The tens-of-seconds digit wraps at 6 and the others at 10. After
     * 9:59:99 every digit reads 0 again, and only a debug line is logged.
     */
    final void checkCarry() {
        if (incrementDecimal(msUnitText)) {            // 毫秒个位
            if (incrementDecimal(msDecadeText)) {      // 毫秒十位
                if (incrementDecimal(secUnitText)) {   // 秒个位
                    if (incrementSexagesimal(secDecadeText)) {    // 秒十位
                        if (incrementDecimal(minUnitText)) {      // 分钟个位
                            Logger.debug("TAG", "分钟个位数满了");
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化 TextView
     */
    private void initViews() {
        // Inflates the digit layout into this view itself, so the child views exist only after
        // this call.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_boom_game_timer, this);
        minUnitText = (TextView) findViewById(R.id.tv_count_down_min_unit);
        secDecadeText = (TextView) findViewById(R.id.tv_count_down_sec_decade);
        secUnitText = (TextView) findViewById(R.id.tv_count_down_sec_unit);
        msDecadeText = (TextView) findViewById(R.id.tv_count_down_ms_decade);
        msUnitText = (TextView) findViewById(R.id.tv_count_down_ms_unit);
    }

    /**
     * 重设秒表数字为 0:00:00
     */
    public void resetDigits() {
        minUnitText.setText("0");
        secDecadeText.setText("0");
        secUnitText.setText("0");
        msDecadeText.setText("0");
        msUnitText.setText("0");
    }

    /**
     * 开始秒表
     */
    public void startTimer() {
        // A second start while the timer runs is ignored. The first tick fires at once and then
        // one fires every 10 ms.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTickTask(this), 0, 10);
        }
    }

    /**
     * 停止秒表
     */
    public void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again. The field is therefore cleared, and the
            // next startTimer makes a new Timer; the digits keep their values.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 逢六进位，秒十位执行该方法
     *
     * @return 是否进位
     */
    private boolean incrementSexagesimal(TextView textView) {
        String oProgress = textView.getText().toString();
        // Throws NumberFormatException if the view holds anything other than an integer.
        final int oProgressNumber = Integer.valueOf(oProgress);
        int newProgressNumber = oProgressNumber + 1;
        // 5 becomes 0 with a carry; 0 to 4 step up by one.
        if (newProgressNumber >= 6) {
            textView.setText(0 + "");
            return true;
        } else {
            textView.setText(newProgressNumber + "");
        }
        return false;
    }

    /**
     * 逢十进位，分钟个位、秒个位、毫秒位执行该方法
     *
     * @return 是否进位
     */
    private boolean incrementDecimal(TextView textView) {
        String oProgress = textView.getText().toString();
        final int oProgressNumber = Integer.valueOf(oProgress);
        int newProgressNumber = oProgressNumber + 1;
        // 9 becomes 0 with a carry; 0 to 8 step up by one.
        if (newProgressNumber >= 10) {
            textView.setText(0 + "");
            return true;
        } else {
            textView.setText(newProgressNumber + "");
        }
        return false;
    }


}
