/*
 * Coin-grab dialog: once its content is ready it starts the count view's animation, and when that
 * animation ends it shows the close button and countdown text, darkens the layout and starts
 * RobCoinCountdownTask. That task shares remainingCount, tickCount and random with the dialog
 * through package access and calls showCountdown and addCoinView until it calls dismiss.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import app.live.controller.EventCenter;

import java.util.Random;

/**
 * 抢帆币Dialog
 */
public class RobCoinDialog extends BaseGravityDialog implements View.OnClickListener, ExplosionLightCountView.AnimEndListener {

    private ExplosionLightCountView countView;

    private TextView countdownText;
    private View closeView;

    RelativeLayout layout;

    /**
     * Seconds left in the grab phase; the countdown task shows this value and then decrements it.
     */
    int remainingCount = 10;

    Random random = new Random();

    /**
     * Ticks since the shown second last changed; the countdown task resets it to 1 after each
     * change.
     */
    int tickCount = 1;

    /**
     * 每5个周期倒计时减一秒
     */
    private final int maxTicks = 5;

    /**
     * 帆币下落范围
     */
    private final int coinDropRange = 200;

    /**
     * 剩余秒数不少于此值时继续掉落帆币
     */
    private final int dropInterval = 2;

    public RobCoinDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_explosion_light_rob_coin;
    }

    @Override
    public void onContentReady(View decorView) {
        this.decorView.setBackgroundResource(R.color.transparent);
        layout = (RelativeLayout) decorView.findViewById(R.id.rl_burst_anim_layout);
        closeView = decorView.findViewById(R.id.iv_burst_light_fragment_close);
        countdownText = (TextView) decorView.findViewById(R.id.tv_burst_count_down);
        countView = (ExplosionLightCountView) decorView.findViewById(R.id.iv_count_down_anim);
        countView.start();
        closeView.setOnClickListener(this);
        countView.setAnimEndListener(this);
    }

    @Override
    public int getWindowAnimation() {
        return -1;
    }

    final void addCoinView() {
        // The margin is random in [coinDropRange/4, |width - coinDropRange| + coinDropRange/4);
        // e.g. width 1080 gives nextInt(880) + 50, so 50 to 929 px.
        int leftMargin = random.nextInt(Math.abs(layout.getWidth() - coinDropRange)) + coinDropRange / 4;
        ExplosionLightCoinView coinView = new ExplosionLightCoinView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = leftMargin;
        // The negative top margin places each new coin 200 px above the layout's top edge.
        params.topMargin = -coinDropRange;
        layout.addView(coinView, params);
    }

    public void showCountdown(int leftTime) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("还剩");
        builder.append(leftTime + " ");
        builder.append("秒");
        builder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(
                        R.color.common_sun_color)), 2, builder.length()-1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        countdownText.setText(builder);
    }

    @Override
    public void onAnimationFinished() {
        closeView.setVisibility(View.VISIBLE);
        countdownText.setVisibility(View.VISIBLE);
        layout.setBackgroundResource(R.color.common_black_70);
        layout.post(countdownTask);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_burst_light_fragment_close:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // The event goes out before super.dismiss on every dismissal path, whether from the close
        // button or from the end of the countdown.
        EventCenter.getInstance().dispatchEvent("finsh_rob_coin");
        super.dismiss();

    }


    /**
     * One task instance per dialog reposts itself, so the countdown state lives in the dialog's
     * fields rather than in the task.
     */
    private Runnable countdownTask = new RobCoinCountdownTask(this);
}
