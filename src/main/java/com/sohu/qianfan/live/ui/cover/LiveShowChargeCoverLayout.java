/*
 * Covers a paid live show with the anchor's name, avatar and a watch button showing the cost, over
 * a blurred cover image. Inflation finds the views, starts three frame animations and wires the
 * button. setChargeAnchorInfo must come after inflation because it writes into those views.
 * Tapping the button only dispatches the global "live_pay_show" event, which leaves the payment to
 * its listeners.
 */
package com.sohu.qianfan.live.ui.cover;

import app.live.controller.EventCenter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.ChargeAnchorInfo;
import app.live.control.BlurBackgroundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import app.image.ConfigHolder;

/**
 * 收费直播蒙层
 */

@NBSInstrumented
public class LiveShowChargeCoverLayout extends LinearLayout implements View.OnClickListener {

    private Activity hostActivity;
    private TextView nicknameView;
    private CircleImageView avatarView;
    private Button watchButton;

    public LiveShowChargeCoverLayout(Context context) {
        this(context, null);
    }

    public LiveShowChargeCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowChargeCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, or this cast throws. It is kept only for reading
        // resources.
        hostActivity = (Activity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nicknameView = findViewById(R.id.tv_live_show_pay_nickname);
        //title左右两边的动画图片
        ImageView ivTitleLeft = (ImageView) findViewById(R.id.iv_tolloing_show_title_left);
        // These drawables must be AnimationDrawable instances, or the cast fails at inflation.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivTitleLeft.getDrawable();
        animationDrawable.start();
        ImageView ivTitleRight = (ImageView) findViewById(R.id.iv_tolloing_show_title_right);
        AnimationDrawable animationDrawableSmall = (AnimationDrawable) ivTitleRight.getDrawable();
        animationDrawableSmall.start();
        //主播头像及其背景动画
        avatarView = (CircleImageView) findViewById(R.id.iv_live_show_pay_avater);
        ImageView ivAvatarMaskLarge = (ImageView) findViewById(R.id.iv_tolloing_show_avatar_bg);
        AnimationDrawable animationAvatarMaskLarge = (AnimationDrawable) ivAvatarMaskLarge.getDrawable();
        animationAvatarMaskLarge.start();
        //立即观看按钮
        watchButton = (Button) findViewById(R.id.btn_live_show_pay_watch);
        watchButton.setOnClickListener(this);
    }

    public void setChargeAnchorInfo(ChargeAnchorInfo anchorInfo) {
        // Concatenating with "" shows a null nickname as the text null instead of throwing.
        nicknameView.setText("" + anchorInfo.getNickname());
        // A failed avatar load falls back to the default header image.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(anchorInfo.getAvatar(), avatarView);
        // The resource string is used as a format pattern with the cost as its one argument.
        watchButton.setText(String.format(hostActivity.getResources().getString(R.string.live_need_charge), anchorInfo.getCost()));
        // The cover image is passed in with this view as the blur target.
        BlurBackgroundManager.getInstance().blurIfNeeded(anchorInfo.getCover(), this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Only the watch button is handled; other ids fall through to the trace exit.
        switch (v.getId()) {
            case R.id.btn_live_show_pay_watch:
                // 立即观看按钮
                EventCenter.getInstance().dispatchGlobal("live_pay_show");
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
