/*
 * Shows the air-injection progress widget in a live room and drives it from two sources: HTTP
 * fetches in getAirInjectionData and room broadcast messages passed to onRoomMessage. Type 95
 * messages update the counter and percentage, while type 94 messages set reason, which decides
 * visibility, the gift switch in RoomInfoManager and the animations. Reason 2 starts the spin and
 * blink and sets isInjecting, so progress messages are ignored until a later reason 1 at 100
 * percent runs a countdown to zero that clears it and refetches. The view hands itself to the
 * Dispatcher after inflation and again on detach, where it also cancels its pending tasks.
 */
package com.sohu.qianfan.live.module.air;

import org.greenrobot.eventbus.EventBus;
import app.event.Dispatcher;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.live.fluxbase.manager.FluxManagerEvents;
import app.live2.RoomInfoManager;
import app.stat.StatReporter;
import app.net.ResponseCallback;
import app.net.HttpRequest;

import java.util.TreeMap;

import app.log.qf.Logger;

import org.greenrobot.eventbus.Subscribe;

/**
 * 主要功能
 * 1,修改进度(进度的改变频率不固定,接口返回时改变)
 * 2,显示切换礼物显示状态(通过消息或打开页面主动获取)
 */
@NBSInstrumented
public class LiveAirInjectionLayout extends LinearLayout implements View.OnClickListener {

    private TextView tvPercent;
    private TextView tvProgress;
    private View ivRotate;
    private View ivGiftUp;

    // 显示的进度 0~100
    private int percent;
    /**
     * Target total from the last successful fetch; type 95 messages are scaled against it, and
     * until a fetch succeeds it is 0, which makes setProgressRatio return early.
     */
    private int total; // 总进度

    private Animation rotateAnimation;
    private Animation giftUpAnimation;

    public final String TAG = "LiveAirInjectionLayout";

    /**
     * Endpoint that getAirInjectionData queries with the room id for the current progress and
     * remaining time.
     */
    private final String helpUrl = "https://live.example/event/penpen/room/init.android";

    // 礼物状态, 来自 AirInjectionBean.reason
    private int reason = -1;

    /**
     * Set when a reason 2 message arrives and cleared only when the countdown reaches 0; while it
     * is set, type 95 progress messages are dropped.
     */
    private boolean isInjecting = false;

    // 字体
    private Typeface typeface;

    public LiveAirInjectionLayout(Context context) {
        this(context, null);
    }

    public LiveAirInjectionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAirInjectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The font is loaded in the constructor so that it is ready when onFinishInflate applies
        // it to both text views.
        typeface = Typeface.createFromAsset(context.getAssets(), "font/impact.ttf");
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups, the font and the first data
        // request happen here rather than in the constructor.
        tvPercent = (TextView) findViewById(R.id.tv_air_injection_per);
        tvProgress = (TextView) findViewById(R.id.tv_air_injection_progress);
        ivRotate = findViewById(R.id.iv_air_injection_rotate);
        ivGiftUp = findViewById(R.id.iv_air_injection_gift_up);
        tvPercent.setTypeface(typeface);
        tvProgress.setTypeface(typeface);
        // 请求数据
        getAirInjectionData();
        setOnClickListener(this);

        // The view is handed to the dispatcher once setup is done; onDetachedFromWindow passes it
        // again through postUpdate.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
        // The blink and countdown runnables re-post themselves, so they must be removed here or
        // they keep running after the view is gone.
        removeCallbacks(blinkTask);
        removeCallbacks(countdownTask);
    }

    /**
     * percent气体 0~100
     *
     * @param percent 百分比
     */
    public void setPercent(int percent) {
        // Only the upper bound is clamped, so 130 shows as 100; the number gets a 15dp size span,
        // and the percent sign appended after it keeps the default size.
        if (percent > 100) {
            percent = 100;
        }
        this.percent = percent;
        SpannableStringBuilder sbPercent = new SpannableStringBuilder();
        sbPercent.append(percent + "");
        sbPercent.setSpan(new AbsoluteSizeSpan(15, true), 0, sbPercent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sbPercent.append("%");
        tvPercent.setText(sbPercent);
        // At 90 or above the text takes the admission_color_ff523b color; below that it uses
        // app_theme.
        tvPercent.setTextColor(percent >= 90 ? getResources().getColor(R.color.admission_color_ff523b) : getResources().getColor(R.color.app_theme));
    }

    public void setProgressRatio(int nowProgress, int totalProgress) {
        // A zero total gives no usable ratio, so the call is ignored and the previous percentage
        // stays on screen.
        if (totalProgress == 0) {
            return;
        }
        if (nowProgress > totalProgress) {
            nowProgress = totalProgress;
        }
        // Float math keeps now times 100 from overflowing an int, and the cast truncates: 3 of 7
        // gives 42.857, shown as 42.
        int percent = (int) ((((nowProgress * 100f) / totalProgress)));
        // Any nonzero progress shows at least 1 percent: 1 of 500 gives 0.2, which truncates to 0
        // and is then raised to 1.
        percent = percent == 0 && nowProgress != 0 ? 1 : percent;
        setPercent(percent);
    }


    /**
     * 处理喷气状态(94)和进度(95)的房间消息
     */
    public void onRoomMessage(CustomRoomBroadcastMessage message) {
        switch (message.acType) {
            case 95:

                // While injecting, progress messages are dropped so that they cannot overwrite the
                // countdown display.
                if (isInjecting) {
                    return;
                }

                AirInjectionProgressBean airInjectionProgressBean = (AirInjectionProgressBean) message.object;
                // Only now comes from the message; the total is the one cached by the last fetch.
                setProgressText(total, airInjectionProgressBean.now);
                setProgressRatio(airInjectionProgressBean.now, total);
                break;
            case 94:
                AirInjectionBean airInjectionBean = (AirInjectionBean) message.object;
                // reason is stored before branching so that setVisibility and showGiftStatusTip
                // already see the new state.
                reason = airInjectionBean.reason;
                switch (airInjectionBean.reason) {
                    // Reasons 0 and 3 stop the injecting visuals, turn the gift off and hide the
                    // widget.
                    case 0:
                    case 3:
                        stopRotateAnimation();
                        updateGiftState(false);
                        setVisibility(GONE);
                        break;
                    // Reason 1 shows the widget; if the bar is full, the spin stops and the
                    // countdown drains it, otherwise fresh data is fetched.
                    case 1:
                        updateGiftState(true);
                        setVisibility(VISIBLE);
                        if (percent >= 100) {
                            stopRotateAnimation();
                            startCountdown();
                        } else {
                            getAirInjectionData();
                        }
                        break;
                    case 2:
                        isInjecting = true;
                        startRotateAnimation();
                        break;
                }
                break;
        }
    }

    // 更新切换礼物显示状态
    @Subscribe
    public void onViewShow(FluxManagerEvents.UpdateEvent event) {
        // Only the update_air_injection_gift action is handled; any other action is ignored.
        String action = event.action;
        switch (action) {
            case "update_air_injection_gift":
                showGiftStatusTip();
                break;
        }
    }

    private void updateGiftState(boolean show) {
        // The gift switch is stored in the RoomInfoManager singleton rather than in this view.
        RoomInfoManager.getInstance().setShowAirInjectionGift(show);
    }

    private void startCountdown() {
        // Countdown steps run 10 ms apart, so draining from 100 to 0 takes 100 steps, roughly one
        // second.
        postDelayed(countdownTask, 10);
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // percent is decremented directly and then redrawn through setPercent; at 0 the loop
            // stops, clears isInjecting and refetches to restore the real progress.
            percent--;
            setPercent(percent);
            if (percent > 0) {
                postDelayed(this, 10);
            } else {
                isInjecting = false;
                Logger.e(TAG, "isInject= " + isInjecting);
                getAirInjectionData();
            }
        }
    };

    public void setProgressText(int total, int value) {
        if (tvProgress == null) {
            return;
        }
        // value is capped at total; when the two are equal the whole text takes the fab10a color,
        // otherwise only the value is colored, so 40 of 100 shows a colored 40 and a plain /100.
        if (value > total) {
            value = total;
        }
        if (total == value) {
            tvProgress.setText(value + "/" + total);
            tvProgress.setTextColor(getResources().getColor(R.color.admission_color_fab10a));
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(value + "");
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.admission_color_fab10a)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("/" + total + "");
            tvProgress.setText(sb);
        }
    }

    // 转圈动画
    private void startRotateAnimation() {
        // The animation is built once and reused; the blink task starts 500 ms after the spin
        // begins.
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_anim_rotate);
            rotateAnimation.setDuration(800);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        ivRotate.startAnimation(rotateAnimation);
        postDelayed(blinkTask, 500);
    }

    // 闪烁动画
    private Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            // Toggles between white and the ff523b color every 500 ms, re-posting itself until
            // stopRotateAnimation or detach removes it.
            if (tvPercent.getCurrentTextColor() != getResources().getColor(R.color.white)) {
                tvPercent.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvPercent.setTextColor(getResources().getColor(R.color.admission_color_ff523b));
            }
            postDelayed(this, 500);
        }
    };

    private void stopRotateAnimation() {
        // Clearing the spin and removing blinkTask together stop the injecting visuals; the last
        // blink color stays until setPercent recolors the text.
        if (ivRotate != null) {
            ivRotate.clearAnimation();
        }
        removeCallbacks(blinkTask);
    }

    //气瓶升起
    private void showGiftUpAnimation() {
        // Built only once: the gift icon is made visible and slides 180 px up over 800 ms, and
        // fillAfter keeps it at the end position; later calls replay the same animation.
        if (giftUpAnimation == null) {
            ivGiftUp.setVisibility(VISIBLE);
            giftUpAnimation = new TranslateAnimation(0, 0, 0, -180);
            giftUpAnimation.setDuration(800);
            giftUpAnimation.setRepeatCount(0);
            giftUpAnimation.setFillAfter(true);
        }
        ivGiftUp.startAnimation(giftUpAnimation);

    }

    /**
     * 请求喷气数据，刷新进度和显示状态
     */
    private void getAirInjectionData() {
        // Only the room id is sent as a parameter.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", RoomInfoManager.getInstance().getRoomId2());
        HttpRequest.get(helpUrl, params).enqueue(new ResponseCallback<AirInjectionBean>() {
            @Override
            public void onSuccess(@NonNull AirInjectionBean airInjectionBean) throws Exception {
                super.onSuccess(airInjectionBean);
                // The game progress sets both the percentage and the counter, and its total is
                // cached for the type 95 messages that follow.
                setProgressRatio(airInjectionBean.game.now, airInjectionBean.game.total);
                setProgressText(airInjectionBean.game.total, airInjectionBean.game.now);
                total = airInjectionBean.game.total;

                Logger.e(TAG, airInjectionBean.toString());
                // A leftTime of 0 hides the widget and turns the gift off; otherwise reason is
                // forced to 1 so that the setVisibility override lets the widget show.
                if (airInjectionBean.leftTime == 0) {
                    updateGiftState(false);
                    setVisibility(GONE);
                } else {
                    updateGiftState(true);
                    reason = 1;
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                // A failed request hides the widget and turns the gift off.
                setVisibility(GONE);
                updateGiftState(false);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing is allowed only with reason 1 and re-arms the one-shot tip; hiding always passes
        // through, so VISIBLE requests are ignored while reason is still -1.
        if (visibility == View.VISIBLE) {
            // 只有 reason 为 1 时才显示
            if (reason == 1) {
                tipShown = false;
                super.setVisibility(visibility);
            }
        } else {
            super.setVisibility(visibility);
        }

    }

    /**
     * One-shot flag for showToast, reset each time the widget is shown.
     */
    private boolean tipShown = false;

    private void showToast(String s) {
        // Allows at most one tip toast each time the widget is shown; later calls are dropped
        // until setVisibility(VISIBLE) resets the flag.
        if (tipShown) {
            return;
        }
        tipShown = true;
        ToastUtil.show(s);
    }

    private void showGiftStatusTip() {
        // Reason 1 plays the gift-rise animation instead of a toast, the other known reasons show
        // a tip, and -1 does nothing.
        switch (reason) {
            case 0:
                showToast("喷气罐休息中,送礼无法累积气体！");
                break;
            case 1:
                showGiftUpAnimation();
                break;
            case 2:
                showToast("喷气中，送礼无法累积气体！");
                break;
            case 3:
                showToast("喷气罐休息中,送礼无法累计气体！");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each click reports a stat event and opens the help dialog between the tracing hooks.
        StatReporter.report(111020, 111, null);
        // dialog视图
        new LiveAirInjectionHelpDialog(getContext()).show();
        NBSEventTraceEngine.onClickEventExit();
    }
}
