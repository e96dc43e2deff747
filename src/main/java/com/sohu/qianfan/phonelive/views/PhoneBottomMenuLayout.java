/*
 * Portrait bottom menu of the live room, whose buttons depend on whether the viewer is the anchor.
 * onFinishInflate inflates the anchor stub (settings and music) or the viewer stub (gift), then
 * wires the buttons both roles share and binds a SunGiftManager to the sunshine count. A one-shot
 * Timer starts the count refresh three seconds later on the view's thread. Clicks open dialogs,
 * overlay panels or the music screen. handleBackPress closes the settings dialog, the ranking
 * dialog or the sunshine popup, in that order.
 */
package com.sohu.qianfan.phonelive.views;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.music.activity.MusicMainActivity;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.live.ui.dialog.RankingDialog;
import com.sohu.qianfan.ui.view.MenuBadgeController;
import com.sohu.qianfan.utils.SunGiftManager;
import com.sohu.qianfan.view.IndicateImageView;

import java.util.Timer;

import app.live.LivePrefs;
import app.live.PublishConfig;
import com.sohu.qianfan.live.ui.dialog.LiveShowPublishSettingDialog;

public class PhoneBottomMenuLayout extends RelativeLayout implements View.OnClickListener {

    PhoneLiveActivity activity;
    private RankingDialog offerDialog;
    private TextView starCountView;
    private IndicateImageView msgIndicator;
    private SunGiftManager starCountHelper;
    private LiveShowPublishSettingDialog settingsDialog;
    MenuBadgeController popup;

    public PhoneBottomMenuLayout(Context context) {
        this(context, null);
    }

    public PhoneBottomMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneBottomMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context has to be a PhoneLiveActivity, or this cast throws.
        activity = (PhoneLiveActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The role is read once, so the set of buttons does not change later for this view.
        boolean anchor = activity.getRoomInfo().isAnchorSelf();
        setupMenu(anchor);
        startDelayedTask();
    }

    private void startDelayedTask() {
        // Each inflation gets its own Timer; the task cancels it after its single run, which ends
        // the timer's thread.
        final Timer timer = new Timer();
        timer.schedule(new DelayedMenuTask(this) {
            @Override
            public void run() {
                // super.run only posts work to the view, so cancelling the timer right afterwards
                // does not stop the refresh.
                super.run();
                timer.cancel();
            }
        }, 3000);
    }

    private void setupMenu(boolean anchor) {
        if (anchor) {
            ViewStub stub = ((ViewStub) findViewById(R.id.vs_phone_live_anchor_bottom));
            // The stub has to be inflated before the music and settings ids can be found.
            stub.inflate();
            View music = findViewById(R.id.iv_pcshow_bottom_menu_music);
            findViewById(R.id.iv_pcshow_bottom_menu_set).setOnClickListener(this);
            music.setOnClickListener(this);
            PublishConfig settings = LivePrefs.getPublishConfig();
            // Music is shown only when the music setting is 1. With null settings the layout's own
            // visibility is kept.
            if (settings != null) {
                music.setVisibility(settings.music == 1 ? View.VISIBLE : View.GONE);
            }
        } else {
            ViewStub viewStub = ((ViewStub) findViewById(R.id.vs_phone_live_user_bottom));
            viewStub.inflate();
            View gift = findViewById(R.id.iv_pcshow_bottom_menu_gift);
            gift.setOnClickListener(this);
        }

        // These are looked up only after the stub is inflated, so the views can come from either
        // role's layout.
        msgIndicator = (IndicateImageView) findViewById(R.id.iv_pcshow_bottom_menu_msg);
        starCountView = (TextView) findViewById(R.id.tv_show_star_count);
        msgIndicator.setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_offer).setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_star).setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_more).setOnClickListener(this);
        // The helper is created last; until then the start and stop methods skip the refresh.
        starCountHelper = new SunGiftManager(activity, starCountView);
    }

    public void startStarAnimation() {
        if (starCountHelper != null) {
            starCountHelper.startRefresh();
        }
    }

    public void stopStarAnimation() {
        if (null != starCountHelper) {
            starCountHelper.stopRefresh();
        }
    }

    /**
     * 设置消息提示
     */
    public void setNewsIndicate(boolean indicate) {
        // The view is redrawn only when setIndicating returns true.
        if (null != msgIndicator && msgIndicator.setIndicating(indicate)) {
            msgIndicator.invalidate();
        }
    }

    public boolean isNewsIndicated() {
        return null != msgIndicator && msgIndicator.isIndicating();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the badge controller if one was set, before the superclass detaches.
        if (popup != null) {
            popup.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pcshow_bottom_menu_msg:
                activity.getOverlayFragment().showMessageList();
                break;
            case R.id.iv_pcshow_bottom_menu_offer: {
                // The stat is sent on every tap; the dialog is built once, with the anchor and
                // room ids of the first tap, and then reused.
                StatReporter.reportStat("room|rank", StatsParams.getInstance().withParam("anchorId", activity.getRoomInfo().getAnchorUid())
                        .withParam("aRank", activity.getRoomInfo().getAnchorLevel() + "")
                        .withParam("pushType", activity.getRoomInfo().getPushMode() + "")
                        .withParam("roomId", activity.getRoomInfo().getRoomId()));

                if (offerDialog == null) {
                    offerDialog = new RankingDialog(activity, activity.getRoomInfo().getAnchorUid(), activity.getRoomInfo().getRoomId());
                }
                offerDialog.show();
                break;
            }
            case R.id.iv_pcshow_bottom_menu_set:
                if (settingsDialog == null) {
                    settingsDialog = new LiveShowPublishSettingDialog(activity);
                }
                settingsDialog.show();
                break;
            case R.id.iv_pcshow_bottom_menu_more: {
                activity.getOverlayFragment().showMoreMenu();
                break;
            }
            case R.id.iv_pcshow_bottom_menu_music:
                // The anchor uid and room id are passed as aid and rid; the result comes back to
                // the activity under request code 1.
                Intent intent = new Intent(activity, MusicMainActivity.class);
                intent.putExtra("aid", activity.getRoomInfo().getAnchorUid());
                intent.putExtra("rid", activity.getRoomInfo().getRoomId());
                activity.startActivityForResult(intent, 1);
                break;
            case R.id.iv_pcshow_bottom_menu_star:
                // Without a user token the tap does nothing; otherwise a stat is sent and the
                // popup opens over the overlay's star layout.
                if (!TextUtils.isEmpty(activity.getUserToken())) {
                    StatReporter.reportStat("room|sunshine", StatsParams.getInstance().withParam("anchorId", activity.getRoomInfo().getAnchorUid())
                            .withParam("aRank", activity.getRoomInfo().getAnchorLevel() + "")
                            .withParam("pushType", activity.getRoomInfo().getPushMode() + "")
                            .withParam("roomId", activity.getRoomInfo().getRoomId()));
                    starCountHelper.showGiftPopup(v, activity.getRoomInfo().getRoomId(), activity.getRoomInfo().getAnchorUid(),
                            activity.getOverlayFragment().starAnimLayout);
                }
                break;
            case R.id.iv_pcshow_bottom_menu_gift:
                activity.getOverlayFragment().showGiftPanel(null,-1,-1);
                break;
        }
    }

    public boolean handleBackPress() {
        // Checks the settings dialog, the ranking dialog and the sunshine popup in order and
        // closes the first one that is open; false leaves the back key to the caller.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
            return true;
        }
        if (offerDialog != null && offerDialog.isShowing()) {
            offerDialog.dismiss();
            return true;
        }
        if (null != starCountHelper && starCountHelper.dismissPopup()) {
            return true;
        }
        return false;
    }

    /** Three seconds after inflation the sunshine count starts refreshing, on the view's thread. */
    static class DelayedMenuTask extends java.util.TimerTask {
        private final PhoneBottomMenuLayout owner;

        DelayedMenuTask(PhoneBottomMenuLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // A TimerTask runs on the Timer's own thread, so the refresh is posted to the view's
            // thread.
            owner.post(new Runnable() {
                @Override
                public void run() {
                    owner.startStarAnimation();
                }
            });
        }
    }
}
