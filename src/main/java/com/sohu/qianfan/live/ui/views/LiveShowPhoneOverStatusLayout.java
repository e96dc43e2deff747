/*
 * End-of-broadcast screen for phone streams: it shows the anchor's avatar, name and follow state
 * over a blurred avatar background, with the finish layout switched to recommendations. It
 * registers for the manager's "focus" key when inflated and unregisters on detach and in
 * addDataListener. onDataChange then toggles the follow and followed views. The follow button
 * toggles focus through FocusManager, and the back button dispatches a global finish event.
 */
package com.sohu.qianfan.live.ui.views;

import app.live.controller.EventCenter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.live.controller.FocusManager;
import app.live.control.BlurBackgroundManager;
import app.live.controller.LiveDataManager;

import app.image.ConfigHolder;

@NBSInstrumented
public class LiveShowPhoneOverStatusLayout extends LinearLayout implements View.OnClickListener, LiveDataManager.DataListener {
    private LiveShowFinishLayout finishLayout;
    private Context context;
    private ImageView avatarView;
    private TextView nameView;
    private View followView;
    private View followedView;

    public LiveShowPhoneOverStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowPhoneOverStatusLayout(Context context) {
        this(context, null);
    }

    public LiveShowPhoneOverStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = findViewById(R.id.iv_reset_anchor_avater);
        nameView = findViewById(R.id.tv_reset_anchor_name);
        followView = findViewById(R.id.tv_reset_anchor_follow);
        followedView = findViewById(R.id.tv_reset_anchor_followed);
        finishLayout = findViewById(R.id.ic_show_recommend);
        // The recommendation list is inflated and shown before refreshAnchorInfo runs.
        finishLayout.showRecommend();
        followView.setOnClickListener(this);
        findViewById(R.id.tv_reset_anchor_back).setOnClickListener(this);
        // Paired with removeListener in onDetachedFromWindow.
        getLiveDataManager().addListener("focus", this);

        refreshAnchorInfo();


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getLiveDataManager().removeListener(this);
    }

    /**
     * 移除数据变化监听
     */
    public void addDataListener() {
        getLiveDataManager().removeListener(this);
    }

    /**
     * 刷新主播信息
     */
    private void refreshAnchorInfo() {
        ConfigHolder.getFreshConfig().setLoadingResource(R.drawable.ic_error_default_header).displayWithDefaults(getLiveDataManager().getAnchorAvatar(), avatarView);
        nameView.setText(getLiveDataManager().getAnchorName());
        // Exactly one of the follow and followed views is visible, chosen from the manager's focus
        // flag.
        followView.setVisibility(getLiveDataManager().isFocusAnchor() ? GONE : VISIBLE);
        followedView.setVisibility(getLiveDataManager().isFocusAnchor() ? VISIBLE : GONE);
        finishLayout.getRecommendAnchor();
        BlurBackgroundManager.getInstance().showBlur(this, getLiveDataManager().getAnchorAvatar());
    }


    private LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    /**
     * 关注与返回按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_anchor_follow:
                // The view is not changed here; it updates when the manager reports the "focus"
                // key.
                FocusManager.getInstance().toggleFocus(context);
                break;
            case R.id.tv_reset_anchor_back:
                EventCenter.getInstance().dispatchGlobal("live_show_finish");
                break;
        }
    }

    @Override
    public void onDataChange(String key, Object value) {
        if (key.equals("focus")) {
            // The value is compared with the string "1"; any other value, including a non-string
            // 1, counts as not followed.
            followView.setVisibility(value.equals("1") ? GONE : VISIBLE);
            followedView.setVisibility(value.equals("1") ? VISIBLE : GONE);
        }
    }

}
