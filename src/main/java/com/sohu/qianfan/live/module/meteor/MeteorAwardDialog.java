/*
 * Result dialog for the star-grabbing round. setAwardData shows the advertiser and a summary of
 * how many gift packs were won. Each tap on the next button takes the first award off the list,
 * shows its image, name and count, and spins the icon. A tap with an empty list closes the dialog.
 * The window is undimmed, wraps its content and closes on an outside touch, and onCreate passes
 * the class name, 5 and the window's root view to ExposureTracker.
 */
package com.sohu.qianfan.live.module.meteor;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.util2.AnimationUtils2;

import com.sohu.qianfan.actionhook.ExposureTracker;

import java.util.List;

/**
 * 抢星奖励弹窗.
 */

@NBSInstrumented
public class MeteorAwardDialog extends Dialog implements View.OnClickListener {
    private SimpleDraweeView adLogoView;

    private SimpleDraweeView giftIconView;
    private TextView advertiserNameView;
    private TextView resultView;
    private TextView giftNameView;
    private TextView nextButton;

    private ValueAnimator iconAnimator;
    /**
     * The caller's list is stored by reference and shrunk in place, since each tap removes its
     * first element.
     */
    private List<MeteorAwardBean> awardList;

    public MeteorAwardDialog(@NonNull Context context) {
        this(context, R.style.QFBaseDialog);
    }

    public MeteorAwardDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_meteor_award_result);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.0f;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.windowAnimations = R.style.centerDialogWindowAnim;
        window.setAttributes(attributes);
        initViews();
    }

    private void initViews() {
        adLogoView = (SimpleDraweeView) findViewById(R.id.sdv_meteor_advertiser);
        giftIconView = (SimpleDraweeView) findViewById(R.id.sdv_meteor_gift_icon);

        advertiserNameView = (TextView) findViewById(R.id.tv_meteor_advertiser);
        resultView = (TextView) findViewById(R.id.tv_meteor_result);

        giftNameView = (TextView) findViewById(R.id.tv_meteor_gift_name);

        nextButton = (TextView) findViewById(R.id.tv_meteor_award_next);
        nextButton.setOnClickListener(this);

        findViewById(R.id.iv_meteor_award_close).setOnClickListener(this);
    }

    /**
     * 设置广告信息.
     *
     * @param logo    logo
     * @param adName  名字
     * @param awardList 奖品列表
     */
    public void setAwardData(String logo, String adName, List<MeteorAwardBean> awardList) {
        adLogoView.setImageURI(logo);
        advertiserNameView.setText(adName);
        this.awardList = awardList;
        updateAwardView(awardList,true);
    }

    /**
     * 更新奖励界面及文案；非首次时拆开一个礼包并旋转礼物图标
     *
     * @param awardList 剩余奖品列表
     * @param isFirst   是否首次展示
     */
    private void updateAwardView(List<MeteorAwardBean> awardList, boolean isFirst) {
        if (isFirst) {
            giftNameView.setVisibility(View.GONE);
            giftIconView.setVisibility(View.GONE);
            // On first showing a null list counts as empty; otherwise the summary reports the pack
            // count, e.g. 3 packs.
            if (awardList == null || awardList.size() == 0) {
                resultView.setText("很可惜本轮游戏没有获得幸运礼包");
                nextButton.setText("再接再厉");
            } else if (awardList.size() >= 1) {
                resultView.setText("恭喜你本轮游戏获得" + awardList.size() + "个幸运礼包");
                nextButton.setText("拆礼包");
            }
        } else if (awardList == null || awardList.size() == 0) {
            dismiss();
        } else {
            giftNameView.setVisibility(View.VISIBLE);
            giftIconView.setVisibility(View.VISIBLE);
            resultView.setText("恭喜你本轮游戏获得");
            // Example with three awards: taps show the first, second and third gift, the button
            // reads 继续拆, 继续拆, then 完成, and a fourth tap dismisses.
            MeteorAwardBean bean = awardList.remove(0);
            giftIconView.setImageURI(bean.giftUrl);
            // The animator is created once and reused; while a spin is running it is left as is
            // rather than restarted, so quick taps swap the icon mid-spin.
            if (iconAnimator == null) {
                iconAnimator = AnimationUtils2.createRotateYAnimator(giftIconView, 0, 800, 0, 360);
            }
            if (!iconAnimator.isStarted()) {
                iconAnimator.start();
            }
            giftNameView.setText(bean.giftName + "x" + bean.giftNum);
            // The label looks at what remains after the removal, so the last gift shows 完成.
            nextButton.setText(awardList.size() > 0 ? "继续拆" : "完成");
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_meteor_award_next:
                updateAwardView(awardList, false);
                break;
            case R.id.iv_meteor_award_close:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            ExposureTracker.track(getClass().getName(), 5, getWindow().getDecorView()
                    .getRootView());
        }
    }
}
