/*
 * Runs the bottom menu of a ShowActivity room (message input, ranking dialog, more panel, the
 * light-up star button and the gift panel) and forwards each tap to the activity. The layout is
 * inflated in the constructor and its views are bound in onFinishInflate. That method also creates
 * the star counter helper and arms a Timer that shows the gift guide 3 s later on the main thread.
 * The activity starts and stops the star count through startStarCount and stopStarCount, and
 * detaching from the window closes the guide.
 */
package com.sohu.qianfan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.live.ui.dialog.RankingDialog;
import com.sohu.qianfan.ui.view.GuidePopupHelper;
import com.sohu.qianfan.utils.SunGiftManager;

import app.runtime.StatsParams;
import app.stat.StatReporter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * PCShow底部菜单。
 */
public class ShowBottomMenuLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Cast in the constructor, so only a ShowActivity can host this view.
     */
    ShowActivity activity;

    /**
     * Given the star count text view; the star button's popup is also shown through it.
     */
    private SunGiftManager starCountHelper;
    private TextView starCountText;
    private IndicateImageView msgIcon;
    /**
     * Created by TipTimerTask the first time the guide shows; onDetachedFromWindow dismisses it.
     */
    GuidePopupHelper menuBadge;
    private RankingDialog rankDialog;
    /**
     * A one-shot Timer that its own task cancels, ending the timer thread after the single run.
     */
    private Timer tipScheduler;

    public ShowBottomMenuLayout(Context context) {
        this(context, null);
    }

    public ShowBottomMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowBottomMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.layout_bottom_show_menu, this);
        activity = (ShowActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when this view is inflated from XML. If the view is built in
        // code, these fields stay null, which the null checks in setNewsIndicate, startStarCount
        // and stopStarCount allow for.
        starCountText = (TextView) findViewById(R.id.tv_show_star_count);

        msgIcon = (IndicateImageView) findViewById(R.id.iv_pcshow_bottom_menu_msg);

        starCountHelper = new SunGiftManager(activity, starCountText);
        bindClicks();

        scheduleTip();
    }

    private void scheduleTip() {
        tipScheduler = new Timer();
        tipScheduler.schedule(new TipTimerTask(this),3000);
    }

    private void bindClicks() {
        findViewById(R.id.iv_pcshow_bottom_menu_msg).setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_offer).setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_gift).setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_star).setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_more).setOnClickListener(this);
    }

    public void setNewsIndicate(boolean hasNewMessage) {
        // The icon redraws only when setIndicating returns true.
        if (msgIcon != null && msgIcon.setIndicating(hasNewMessage)) {
            msgIcon.invalidate();
        }
    }

    public void startStarCount() {
        if (starCountHelper != null)
            starCountHelper.startRefresh();
    }

    public void stopStarCount() {
        if (starCountHelper != null)
            starCountHelper.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pcshow_bottom_menu_msg://消息
                activity.showChatInput(); //弹出输入框
                activity.hidePersonChat(); // 隐藏私聊
                break;
            case R.id.iv_pcshow_bottom_menu_offer://天榜
                // The rank tap is reported with anchor, level, push mode and room before the
                // ranking opens. The dialog is built once and keeps the first anchor and room ids.
                StatReporter.reportStat("room|rank", StatsParams.getInstance()
                        .withParam("anchorId", activity.liveDataManager.getAnchorUid())
                        .withParam("aRank", "" + activity.liveDataManager.getAnchorLevel())
                        .withParam("pushType", "" +  activity.liveDataManager.getPushMode())
                        .withParam("roomId", activity.liveDataManager.getRoomId()));
                if (rankDialog == null) {
                    rankDialog = new RankingDialog(activity, activity.liveDataManager.getAnchorUid(), activity.liveDataManager.getRoomId());
                }
                rankDialog.show();
                break;
            case R.id.iv_pcshow_bottom_menu_more: // 更多菜单
                activity.showMorePanel();
                break;
            case R.id.iv_pcshow_bottom_menu_star: // 点亮
                // Lighting up needs a logged-in user; with an empty login id the tap does nothing
                // and no stat is sent.
                if (!TextUtils.isEmpty(activity.getLoginUserId())) {
                    StatReporter.reportStat("room|sunshine", StatsParams.getInstance()
                            .withParam("anchorId", activity.liveDataManager.getAnchorUid())
                            .withParam("aRank", "" + activity.liveDataManager.getAnchorLevel())
                            .withParam("pushType", "" +  activity.liveDataManager.getPushMode())
                            .withParam("roomId", activity.liveDataManager.getRoomId()));
                    activity.initStarAnim();
                    starCountHelper.showGiftPopup(v, activity.liveDataManager.getRoomId(), activity.liveDataManager.getAnchorUid(), activity.favorLayout);
                }
                break;
            case R.id.iv_pcshow_bottom_menu_gift: // 礼物
                activity.showGiftPanel(null, 0, 0);
                break;
        }
    }

    public void dismissRankDialog() {
        if (rankDialog != null) {
            rankDialog.dismiss();
        }
    }

    /**
     * Runs on the Timer's thread 3 s after the menu is inflated, and shows the one-time gift guide
     * beside the gift button on the main thread.
     */
    private static class TipTimerTask extends TimerTask {
        private final ShowBottomMenuLayout layout;

        TipTimerTask(ShowBottomMenuLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            // Cancelling stops the Timer's thread once this single run has started. The UI work is
            // posted because views may only be touched on the main thread.
            layout.tipScheduler.cancel();
            layout.post(new Runnable() {
                @Override
                public void run() {
                    // A null window token means the view is detached, and a popup anchored to it
                    // cannot be shown.
                    if (layout.getWindowToken() == null) {
                        return;
                    }
                    if (layout.menuBadge == null) {
                        layout.menuBadge = new GuidePopupHelper(layout.activity,
                                layout.findViewById(R.id.iv_pcshow_bottom_menu_gift));
                    }
                    layout.menuBadge.showGiftGuide();
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The guide is closed before detaching, so no guide stays open after the menu leaves the
        // window.
        if (menuBadge != null) {
            menuBadge.dismissGuide();
        }
        super.onDetachedFromWindow();
    }
}
