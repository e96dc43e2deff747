/*
 * Shows a full-width money-rain dialog. A 3-2-1 animation plays first. When it ends, the close
 * button and a seconds counter appear and a repeating tick starts on the coin container. Each
 * tick, posted every 200 ms, drops one coin view at a random horizontal spot while enough seconds
 * remain, and every fifth tick lowers the counter. The dialog dismisses itself once the counter
 * has gone past zero, with remainingSeconds and tickCounter shared between the tick and the text
 * update.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;

import java.util.Random;

/**
 * 爆灯红包弹框
 */
@NBSInstrumented
public class ExplosionLightRobDialog extends BaseGravityDialog implements View.OnClickListener, ExplosionLightCountView.AnimEndListener {
    private RelativeLayout coinContainer;//钞票骨架
    private View closeView;//关闭按钮
    private TextView countDownText;//倒计时
    private ExplosionLightCountView countView;//3.2.1倒计时动画

    /**
     * Value shown in the counter. The tick keeps running while it is 0 or more, so the text runs
     * from 10 down to 0 and the next full second dismisses, about 11 seconds of rain.
     */
    private int remainingSeconds = 10;
    Random random = new Random();//随机数生成器

    /**
     * 钞票（落到见面时间）
     */
    private int tickCounter = 1;//钞票下落时钟
    /**
     * With tickCounter starting at 1, the counter text changes on every fifth tick, so five coins
     * fall per displayed second.
     */
    private final int ticksPerSecond = 5;//每秒5个钞票
    /**
     * 1000 / 5 gives 200 ms between ticks.
     */
    private final int frameDelayMs = 1000 / ticksPerSecond;//每个钞票间隔毫秒
    /**
     * Coins stop once remainingSeconds drops below 2, so the last seconds of the count run with no
     * new coins.
     */
    private final int minCoinSeconds = 2;//最小几秒生成钞票

    public ExplosionLightRobDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_explosion_light_rob_coin;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public void applyWindowGravity(int gravity, Window window) {
        super.applyWindowGravity(gravity, window);
        setDialogWidth(getWindowWidth());
    }

    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onContentReady(View view) {
        coinContainer = (RelativeLayout) view.findViewById(R.id.rl_burst_anim_layout);
        closeView = view.findViewById(R.id.iv_burst_light_fragment_close);
        countDownText = (TextView) view.findViewById(R.id.tv_burst_count_down);
        countView = (ExplosionLightCountView) view.findViewById(R.id.iv_count_down_anim);
        countView.start();
        closeView.setOnClickListener(this);
        countView.setAnimEndListener(this);
    }

    /**
     * 绘制一个钞票下落
     */
    private void spawnCoin() {
        int screenW = coinContainer.getWidth();
        // The left margin lies in [50, |width - 200| + 49]; for a 1080 px container, nextInt(880)
        // + 50 gives 50 to 929.
        int randomX = random.nextInt(Math.abs(screenW - 200)) + 50;
        ExplosionLightCoinView view = new ExplosionLightCoinView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = randomX;
        // Starts the coin 200 px above the container's top edge, so it enters from out of view.
        layoutParams.topMargin = -200;
        coinContainer.addView(view, layoutParams);
    }

    /**
     * 设置倒计时字样
     */
    public void updateCountDownText(int seconds) {
        SpannableStringBuilder temp = new SpannableStringBuilder();
        temp.append("还剩");
        temp.append(seconds + " ");
        temp.append("秒");
        // For seconds = 10 the text is "还剩10 秒" (length 6), and the span covers indices 2 to 5:
        // the number and its trailing space, leaving both labels in the default color.
        temp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.model_burst_light_text)),
                2, temp.length() - 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        countDownText.setText(temp);
    }

    /**
     * 倒计时完毕，开始下落并计时
     */
    @Override
    public void onAnimationFinished() {
        closeView.setVisibility(View.VISIBLE);
        countDownText.setVisibility(View.VISIBLE);
        contentView.setBackgroundResource(R.color.toast_bg);
        // Posting on the container's queue runs the first tick on the UI thread, and each tick
        // then reschedules itself.
        coinContainer.post(tickRunnable);
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds >= 0) {
                // On every fifth tick the current value is shown first and then lowered, so the
                // text starts at 10.
                if (tickCounter >= ticksPerSecond) {//倒计时变换
                    updateCountDownText(remainingSeconds);
                    tickCounter = 1;
                    remainingSeconds--;
                } else {
                    tickCounter++;
                }
                if (remainingSeconds >= minCoinSeconds) {
                    spawnCoin();
                }
                coinContainer.postDelayed(this, frameDelayMs);
            } else {
                // Reached on the tick after 0 has been shown; no further post is made, so the loop
                // ends here.
                dismiss();
            }
        }
    };

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the close button is given this listener, so this is the one id handled.
        if (v.getId() == R.id.iv_burst_light_fragment_close) {
            dismiss();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

}
