/*
 * Shows a link request with a countdown. Showing it vibrates, starts a timer and plays a sound,
 * and the timer updates a minutes:seconds label every 500 ms. Running out of time and cancelling
 * the dialog by back key or outside touch both click the cancel button. The listener given to
 * setCancelListener therefore handles all three cases the same way. Dismissing the dialog stops
 * the timer.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

public class LuckyApplyAudioLinkDialog extends LuckyBaseDialog implements DialogInterface.OnCancelListener {

    private CountDownTimer countDownTimer;

    private final long timeoutMillis;

    private View cancelButton;
    private View agreeButton;
    private TextView countDownText;


    public LuckyApplyAudioLinkDialog(@NonNull Context context, int timeoutSecond) {
        super(context);
        // Only stored here; the timer starts in show.
        this.timeoutMillis = timeoutSecond * 1000;
    }

    @Override
    protected void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        // Runs during construction, from the base class's window setup.
        setOnCancelListener(this);
    }

    @Override
    public void initViews(View container) {
        countDownText = (TextView) findViewById(R.id.qfsdk_lucky_count_down);
        agreeButton = findViewById(R.id.btn_agree);
        cancelButton = findViewById(R.id.btn_cancel);

    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_apply_link_dialog;
    }

    @Override
    public void show() {
        super.show();
        vibrate3();
        // Must follow super.show, because playSound only plays while the dialog is showing.
        startCountDown(timeoutMillis);
        playSound(LuckyStats.SOUND_APPLY_LINK);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startCountDown(long timeoutMillis) {
        // Any earlier timer is cancelled so that two timers never drive the label at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeoutMillis, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // 倒计时结束视为取消
                if (cancelButton != null) {
                    cancelButton.performClick();
                }
            }
        };
        countDownTimer.start();
    }

    private void updateCountDown(long millisUntilFinished) {
        if (countDownText != null) {
            // The 500 ms offset shifts the value down by half a second. For example, 3800 ms left
            // gives (3800 − 500) / 1000 = 3, which also triggers the vibration.
            long seconds = (millisUntilFinished - 500) / 1000;
            if (seconds == 3) {
                vibrate3();
            }

            // Each part is padded to two digits: 75 seconds gives "01" and "15".
            String min = String.valueOf(seconds / 60);
            if (1 == min.length()) {
                min = "0" + min;
            }
            String max = String.valueOf(seconds % 60);
            if (1 == max.length()) {
                max = "0" + max;
            }

            countDownText.setText(context.getString(R.string.qfsdk_lucky_apply_link_count_down, min, max));
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelButton != null) {
            cancelButton.performClick();
        }
    }

    /**
     * Works only once initViews has found the button, which happens in the constructor; a null
     * button is ignored.
     */
    public void setAgreeListener(View.OnClickListener onClickListener) {
        if (agreeButton != null) {

            agreeButton.setOnClickListener(onClickListener);
        }
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        if (cancelButton != null) {

            cancelButton.setOnClickListener(onClickListener);
        }
    }
}
