/*
 * Star-grabbing dialog for an advertiser's meteor shower. showForecast fills in the ad logo and
 * name, takes the duration in seconds and posts a ticker on the star area. The ticker runs every
 * 200 ms, counts one second per five runs and spawns a star each run while enough seconds remain.
 * It dismisses the dialog once the count drops below zero. Dismissal stops the ticker, requests
 * the award list for this shower and room, shows it in MeteorAwardDialog, and restores
 * FluxPirateManager, which show had disabled. Falling stars are taken out again through
 * onMeteorFall.
 */
package com.sohu.qianfan.live.module.meteor;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.live.fluxbase.manager.FluxPirateManager;
import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.LiveApi;

import java.util.List;
import java.util.Random;

/**
 * 抢星弹幕界面.
 */
@NBSInstrumented
public class MeteorAdRobDialog extends BaseGravityDialog implements View.OnClickListener, MeteorStarView.MeteorFallListener {
    //倒计时控件
    private TextView countdownView;
    //星星区域范围宽、高
    private int areaWidth, areaHeight;
    //星星掉落区域
    private FrameLayout meteorArea;
    //顶部广告logo
    private SimpleDraweeView logoView;
    private TextView advertiserView;
    //流星雨预告
    private CustomBroadcastMessage.MeteorForecastBc forecast;
    //每秒tick次数，以及每次tick的间隔(ms)
    private final int ticksPerSecond = 5;
    /**
     * 1000 / 5 gives 200 ms between runs.
     */
    private final int tickDelayMs = 1000 / ticksPerSecond;
    //剩余秒数不少于此值时才生成星星
    private final int starMinSeconds = 2;
    //当前第n次tick（一秒默认5次tick）
    private int tickCount = 1;
    //当前秒数
    private int secondsLeft;
    //主要计时
    private Runnable ticker;
    //随机数生成器
    private Random random;
    //星星基础大小、大小浮动范围
    private int starBaseSize, starSizeRange;

    public MeteorAdRobDialog(Context context) {
        super(context);
        ticker = new Runnable() {
            @Override
            public void run() {
                // Example with during = 3: run 5 shows 3s and sets secondsLeft to 2, run 10 shows
                // 2s (to 1), run 15 shows 1s (to 0), run 20 shows 0s (to -1), and run 21
                // dismisses.
                if (secondsLeft >= 0) {//倒计时未结束
                    if (tickCount >= ticksPerSecond) {
                        updateCountdown(secondsLeft);
                        tickCount = 1;
                        secondsLeft--;
                    } else {
                        tickCount++;
                    }
                    //剩余时间足够时继续掉星星
                    if (secondsLeft >= starMinSeconds) {
                        spawnMeteorStar();
                    }
                    //继续计时
                    meteorArea.postDelayed(this, tickDelayMs);
                } else {//结束了
                    dismiss();
                }
            }
        };
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_meteor_ad_rob_star;
    }

    @Override
    public void onContentReady(View rootView) {
        meteorArea = (FrameLayout) rootView.findViewById(R.id.rl_meteor_area);
        countdownView = (TextView) rootView.findViewById(R.id.tv_meteor_countdown);
        logoView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_meteor_ad_logo);
        advertiserView = (TextView) rootView.findViewById(R.id.tv_meteor_advertiser);
        rootView.findViewById(R.id.iv_meteor_close).setOnClickListener(this);
    }

    @Override
    public void show() {
        // Disabled before the dialog appears and restored in dismiss, so the two calls stay
        // paired.
        FluxPirateManager.getInstance().setEnabled(false);
        super.show();
    }

    /**
     * 根据抢星预告显示真正的界面
     *
     * @param bc 抢星预告
     */
    public void showForecast(CustomBroadcastMessage.MeteorForecastBc bc) {
        if (bc != null) {
            forecast = bc;
            logoView.setImageURI(forecast.logo);
            advertiserView.setText(forecast.advertiser);
            //获取到广告时长
            secondsLeft = forecast.during;
            //开始流星雨倒计时
            meteorArea.post(ticker);
        }
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black_30;
    }

    /**
     * 随机生成星星，以及飞行路径
     */
    private void spawnMeteorStar() {
        // The sizes and the area bounds are read once, on the first spawn, and reused for every
        // later star.
        if (random == null) {
            random = new Random();
            starBaseSize = context.getResources().getDimensionPixelSize(R.dimen.px_80);
            //实际大小浮动的范围
            starSizeRange = Math.round(starBaseSize / 1.3f);
            //星星区域宽高
            areaHeight = meteorArea.getHeight();
            areaWidth = meteorArea.getWidth();
        }
        //随机图标大小
        int size = random.nextInt(starSizeRange) + starBaseSize;
        //随机左上角位置
        int left, top;
        //半数从顶部右半边出现，半数从右边上半部分出现
        if (size % 2 == 0) {
            left = areaWidth - random.nextInt(Math.round(areaWidth / 2f));
            top = 0;
        } else {
            left = areaWidth;
            top = random.nextInt(Math.round(areaHeight / 2f));
        }
        //构造流星view
        MeteorStarView starView = new MeteorStarView(context);
        starView.bindStar(forecast.meteorDetailId, forecast.photo);
        starView.computeFlightPath(left, top, size, starBaseSize);
        starView.setMeteorFallListener(this);
        //加入界面
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        // Index 0 places each new star beneath the stars already in the area.
        meteorArea.addView(starView, 0, layoutParams);
    }

    /**
     * 更新倒计时
     *
     * @param countdown 剩余秒数
     */
    public void updateCountdown(int countdown) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("倒计时：");
        int start = builder.length();
        builder.append(countdown + "s");
        // Only the seconds part, such as 5s, gets the orange span; the label keeps the default
        // colour.
        builder.setSpan(new ForegroundColorSpan(0xFFC25B00), start, builder.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        countdownView.setText(builder);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_meteor_close:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void dismiss() {
        //移除倒计时
        if (ticker != null) {
            // Removing the ticker first keeps any pending run from calling dismiss a second time.
            meteorArea.removeCallbacks(ticker);
        }
        //获取奖品
        fetchAwardsAndShow();
        super.dismiss();
        // getContext is cast to Activity, so the dialog must be built with an Activity context.
        FluxPirateManager.getInstance().restore((Activity) getContext());
    }

    /**
     * 获取奖品列表
     */
    private void fetchAwardsAndShow() {
        LiveApi.fetchMeteorAwards(forecast.meteorDetailId, RoomInfoManager.getInstance().getRoomId2(), new ResponseCallback() {
            @Override
            public void onSuccess(Object o) throws Exception {
                // The response object is cast straight to a list of MeteorAwardBean; on error or
                // failure nothing is shown.
                showAwards((List<MeteorAwardBean>) o);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onErrorOrFail() {
            }

            public void showAwards(List<MeteorAwardBean> list) throws Exception {
                MeteorAwardDialog dialog = new MeteorAwardDialog(context);
                dialog.setAwardData(forecast.logo, forecast.advertiser, list);
                dialog.show();
            }
        });
    }

    @Override
    public void onMeteorFall(View meteor) {
        if (meteorArea != null && meteor != null && meteor.getParent() != null) {
            // Removes the star only while it is still attached, so a repeated call for the same
            // view does nothing; removeViewInLayout skips requesting a new layout pass.
            meteorArea.removeViewInLayout(meteor);
        }
    }

}
