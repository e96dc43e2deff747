/*
 * Shows a sponsor's meteor-shower notice with a ten-second skip countdown, then hands the
 * broadcast to MeteorAdRobDialog. setBroadcastMessage stores the broadcast, renders the sponsor
 * line and starts a CountdownTask that reposts itself on this view each second. When the count
 * reaches zero the task shows the dialog and hides the layout, while the skip label cancels the
 * task and hides the layout without showing the dialog. The stored broadcast and the view's
 * visibility together mark a running forecast, so later broadcasts are dropped until it ends.
 */
package com.sohu.qianfan.live.module.meteor;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.live.fluxbase.manager.FluxPirateManager;

/**
 * 功能描述：广告流星预告
 */
@NBSInstrumented
public class MeteorForecastLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Created on first need and reused afterwards; while it is showing, isForecastActive reports
     * true and new broadcasts are ignored.
     */
    private MeteorAdRobDialog adRobDialog;
    private TextView adNameView;
    private TextView jumpOutView;
    /**
     * Starting value of the countdown; with the one-second interval the ticks show 10 down to 0,
     * so the dialog opens about ten seconds after the start.
     */
    private final int countdownSeconds = 10;
    private CustomBroadcastMessage.MeteorForecastBc meteorForecast;
    private Runnable countdownTask;
    private final int countdownIntervalMillis = 1000;

    public MeteorForecastLayout(Context context) {
        this(context, null);
    }

    public MeteorForecastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeteorForecastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBroadcastMessage(CustomBroadcastMessage.MeteorForecastBc meteorForecast) {
        // A null broadcast, a forecast already visible or a dialog still showing all leave the
        // current state unchanged.
        if (meteorForecast != null && !isForecastActive()) {
            this.meteorForecast = meteorForecast;
            showAdName(meteorForecast.advertiser);
            startCountdown();
        }
    }

    private boolean isForecastActive() {
        return (this.meteorForecast != null && this.getVisibility() == View.VISIBLE)
                || (this.adRobDialog != null && this.adRobDialog.isShowing());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound only when inflated from a layout holding these ids; updateJumpText uses
        // jumpOutView without a null check, so a broadcast must not arrive before inflation.
        adNameView = (TextView) findViewById(R.id.tv_meteor_forecast_ad_name);
        jumpOutView = (TextView) findViewById(R.id.tv_meteor_forecast_jump_out);
        jumpOutView.setOnClickListener(this);
    }

    private void showAdName(String adName) {
        if (!TextUtils.isEmpty(adName) && adNameView != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(adName);
            builder.append("提醒你: 幸运流星雨即将来袭！");
            // Only the advertiser name gets the dark colour, e.g. characters 0 to 2 for a
            // three-letter name; the fixed suffix keeps the view's default colour.
            builder.setSpan(new ForegroundColorSpan(0xFF1F1F1F),
                    0, adName.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            adNameView.setText(builder);
        }
    }

    private void updateJumpText(int seconds) {
        jumpOutView.setText("跳过(" + seconds + ")s");
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        if (v.getId() == R.id.tv_meteor_forecast_jump_out) {
            // getContext() must be an Activity here, or the cast throws.
            FluxPirateManager.getInstance().onForecastSkipped((Activity) getContext());
            dismissForecast();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void startCountdown() {
        FluxPirateManager.getInstance().setEnabled(false);
        MeteorForecastLayout.this.setVisibility(View.VISIBLE);
        countdownTask = new CountdownTask(countdownSeconds);
        // post runs the first tick at once, so the label shows the full count immediately.
        post(countdownTask);
    }

    private void dismissForecast() {
        if (this.countdownTask != null) {
            // Removing the pending callback stops the next tick; nulling the forecast and hiding
            // the view clear the state that isForecastActive checks.
            this.removeCallbacks(countdownTask);
            countdownTask = null;
        }
        meteorForecast = null;
        MeteorForecastLayout.this.setVisibility(View.GONE);
    }

    private class CountdownTask implements Runnable {

        public int remainingSeconds;

        public CountdownTask(int seconds) {
            remainingSeconds = seconds;
        }

        @Override
        public void run() {
            updateJumpText(remainingSeconds);
            // Example: from 10 the task shows 10 and reposts itself with 9, and so on, until the
            // tick that shows 0 takes the else branch.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                postDelayed(this, countdownIntervalMillis);
            } else {
                if (adRobDialog == null) {
                    adRobDialog = new MeteorAdRobDialog(getContext());
                }
                // The forecast is handed over before dismissForecast runs, because dismissForecast
                // sets it to null.
                adRobDialog.showForecast(meteorForecast);
                adRobDialog.show();
                dismissForecast();
            }
        }
    }

}
