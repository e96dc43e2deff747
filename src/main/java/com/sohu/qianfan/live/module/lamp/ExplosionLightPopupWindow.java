/*
 * Popup that shows the user's current coins and the coins still needed, filled from a LightMessage
 * through bindMessage. It has a help link that opens ExplosionLightHelpDialog. The popup wraps its
 * content and closes on outside touches. It reports its content view to ExposureTracker whenever a
 * content view is set, including the one set in the constructor.
 */
package com.sohu.qianfan.live.module.lamp;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.LightMessage;

import com.sohu.qianfan.actionhook.ExposureTracker;

/**
 * 爆灯弹出框
 */
@NBSInstrumented
public class ExplosionLightPopupWindow extends PopupWindow implements View.OnClickListener{
    private Context context;
    private View contentView;
    private TextView currentCoinText;
    private TextView needCoinText;

    public ExplosionLightPopupWindow(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.popwin_burst_light, null);
        // This goes through the override below, so exposure tracking already runs during
        // construction.
        this.setContentView(contentView);
        currentCoinText = (TextView) contentView.findViewById(R.id.tv_burst_pop_current_coin);
        needCoinText = (TextView) contentView.findViewById(R.id.tv_burst_pop_need_coin);
        contentView.findViewById(R.id.tv_burst_pop_help).setOnClickListener(this);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        //下面使其在外面可以点击退出
        // 使其聚集 要设置 否则菜单consume back事件
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    /**
     * m must be non-null; its coin fills the current line and its upgradeCoin fills the needed
     * line.
     */
    public void bindMessage(LightMessage m){
        setCurrentCoin(m.coin);
        setNeedCoin(m.upgradeCoin);
    }

    public void setCurrentCoin(int count){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("当前：");
        builder.append(count + " ");
        builder.append("帆币");
        // The span starts after the three-character prefix and stops before the two-character
        // unit, so it colours the number and its trailing space. Example: 120 gives "当前：120 帆币",
        // length 9, span 3 to 7.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.model_burst_light_title_text)),3,builder.length()-2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        currentCoinText.setText(builder);
    }

    public void setNeedCoin(int count){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("还差：");
        builder.append(count + " ");
        builder.append("帆币");
        // Same index layout as setCurrentCoin, with the red colour for the missing amount.
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_text)),3,builder.length()-2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        needCoinText.setText(builder);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if(v.getId()==R.id.tv_burst_pop_help){
            // A new help dialog is created on every tap.
            new ExplosionLightHelpDialog(context).show();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // Called with the class name and 6 for each content view that is set.
        ExposureTracker.track(getClass().getName(), 6, contentView);
    }
}
