/*
 * Shows the red-packet grab dialog: a top-anchored, non-cancelable window with a rotating light,
 * the golden egg number, a background chosen by packet type and a per-second countdown.
 * showRedPacket fills the views, starts the countdown, shows the dialog and plays the grab sound.
 * The countdown uses a java.util.Timer whose task posts each tick onto contentView, so text
 * updates and dismissal run on the UI thread. The open button forwards to the listener from
 * setOpenListener, and the close button dismisses.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import app.util2.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

import com.sohu.qianfan.R;

import com.sohu.qianfansdk.varietyshow.util.LuckyStats;

/**
 * 抢红包弹框
 */
@NBSInstrumented
public class LuckyRedPacketGrabDialog extends LuckyBaseDialog implements View.OnClickListener {
    private View.OnClickListener openListener;
    private ImageView bgView;
    private TextView countdownView;
    private TextView eggIndexView;
    /**
     * Replaced on each startCountdown. It is cancelled by dismiss, by the final tick, or before a
     * new countdown begins.
     */
    private Timer countdownTimer;

    /**
     * Set by showRedPacket and read and decremented by the posted tick once a second.
     */
    private int remainingSeconds;

    public LuckyRedPacketGrabDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onConfigureParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.TOP;
        // Places the window 65dp below the top, minus the status bar height reported by
        // DeviceUtils.
        params.y = dpToPx(65) - DeviceUtils.getStatusBarHeight();
    }

    @Override
    protected void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        window.setWindowAnimations(R.style.qfsdk_varietyshow_topDialogWindowAnim);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViews(View view) {
        bgView = (ImageView) findViewById(R.id.qfsdk_lucky_dialog_redpacket_bg);
        eggIndexView = (TextView) findViewById(R.id.qfsdk_lucky_dialog_redpacket_eggidx);
        countdownView = (TextView) findViewById(R.id.qfsdk_lucky_dialog_redpacket_countdown);

        ImageView lightView = (ImageView) findViewById(R.id.qfsdk_lucky_dialog_redpacket_light);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.qfsdk_lucky_anim_rotate);
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            lightView.startAnimation(animation);
        }

        findViewById(R.id.qfsdk_lucky_dialog_redpadcket_close).setOnClickListener(this);
        findViewById(R.id.qfsdk_lucky_dialog_redpacket_open).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_dialog_redpacket;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
    }

    public void setOpenListener(View.OnClickListener listener) {
        openListener = listener;
    }

    public void showRedPacket(int remainingTime, int eggIndex, int type) {
        remainingSeconds = remainingTime;
        eggIndexView.setText(eggIndex + "号金蛋红包");
        // Type 2 selects the super background; type 1 and any other value use the normal one.
        switch (type) {
            case 1:
                bgView.setImageResource(R.drawable.qfsdk_lucky_redpacket_bg);
                break;
            case 2:
                bgView.setImageResource(R.drawable.qfsdk_lucky_redpacket_super_bg);
                break;
            default:
                bgView.setImageResource(R.drawable.qfsdk_lucky_redpacket_bg);
                break;
        }

        // The countdown starts before show, and its first tick is scheduled with no delay.
        startCountdown();
        show();
        playSound(LuckyStats.GRAB_RED_PACKET);
    }

    /**
     * 红包倒计时
     */
    private void startCountdown() {
        // Cancelling the previous timer stops two timers from decrementing the same
        // remainingSeconds when a packet is shown again.
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's background thread, so the work is posted to
                // contentView to touch views on the UI thread.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example with remainingTime 3: the ticks at about 0, 1 and 2 seconds show
                        // 3, 2 and 1. The tick at about 3 seconds sees 0, stops the task and the
                        // timer, and dismisses.
                        if (remainingSeconds <= 0) {
                            cancel();
                            countdownTimer.cancel();
                            dismiss();
                        } else {
                            countdownView.setText(String.format(context.getString(R.string.qfsdk_lucky_redpacket_grab_countdown), remainingSeconds));
                        }
                        remainingSeconds--;
                    }
                });
            }
        };
        countdownTimer.schedule(task, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Opening only calls the listener, if one is set; the dialog stays up until the countdown,
        // the close button or other code dismisses it.
        if (v.getId() == R.id.qfsdk_lucky_dialog_redpacket_open) {
            if (null != openListener) {
                openListener.onClick(v);
            }
        } else if (v.getId() == R.id.qfsdk_lucky_dialog_redpadcket_close) {
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
