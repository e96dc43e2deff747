/*
 * Landscape bottom menu of the live room, with messages, sunshine count, share and a third button
 * whose role depends on whether the viewer is the anchor. The role is read once in onFinishInflate
 * and sets that button's icon and click action: the publish settings dialog for the anchor, the
 * gift panel for everyone else. A SunGiftManager bound to the count text handles the sunshine
 * refresh and its popup. handleBackPress closes the settings dialog or that popup before the
 * activity handles the key.
 */
package com.sohu.qianfan.phonelive.views;

import app.runtime.StatsParams;
import app.stat.StatReporter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.utils.SunGiftManager;
import com.sohu.qianfan.view.IndicateImageView;

import com.sohu.qianfan.live.ui.dialog.LiveShowPublishSettingDialog;

/**
 * 主播：设置 | 星光 | 消息 | 分享
 * 观众：礼物 | 星光 | 消息 | 分享
 */
public class PhoneBottomMenuLandscapseLayout extends RelativeLayout implements View.OnClickListener {


    private IndicateImageView msgIndicator;
    private SunGiftManager starCountHelper;
    private boolean isAnchor = false;
    private PhoneLiveActivity activity;
    private TextView starCountView;
    private ImageView thirdButton;
    private LiveShowPublishSettingDialog dialog;

    public PhoneBottomMenuLandscapseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneBottomMenuLandscapseLayout(Context context) {
        this(context, null);
    }

    public PhoneBottomMenuLandscapseLayout(Context context, AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
        // The context has to be a PhoneLiveActivity, or this cast throws; room info is not read
        // until inflation finishes.
        activity = (PhoneLiveActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This has to be read before initViews, which needs it for the third button.
        isAnchor = activity.getRoomInfo().isAnchorSelf();
        initViews();
    }

    private void initViews() {
        msgIndicator = (IndicateImageView) findViewById(R.id.iv_pcshow_bottom_menu_msg);
        starCountView = (TextView) findViewById(R.id.tv_show_star_count);
        msgIndicator.setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_star).setOnClickListener(this);
        // The helper is created only here, so the start, stop and back methods check it for null
        // in case they run before inflation.
        starCountHelper = new SunGiftManager(activity, starCountView);

        thirdButton = (ImageView) findViewById(R.id.iv_pcshow_bottom_menu_third);
        thirdButton.setImageResource(isAnchor ? R.drawable.ic_phone_bottom_menu_set :
                R.drawable.ic_pcshow_bottom_menu_gift);
        thirdButton.setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_share).setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pcshow_bottom_menu_msg:
                activity.getCoverTransFragment().showMessageList();
                break;
            case R.id.iv_pcshow_bottom_menu_star:
                // Without a user token the tap does nothing; otherwise a stat is sent and the
                // popup is anchored to the tapped view.
                if (!TextUtils.isEmpty(activity.getUserToken())) {
                    StatReporter.reportStat("room|sunshine", StatsParams.getInstance().withParam("anchorId", activity.getRoomInfo().getAnchorUid())
                            .withParam("aRank", activity.getRoomInfo().getAnchorLevel() + "")
                            .withParam("pushType", activity.getRoomInfo().getPushMode() + "")
                            .withParam("roomId", activity.getRoomInfo().getRoomId()));
                    starCountHelper.showGiftPopup(v, activity.getRoomInfo().getRoomId(), activity.getRoomInfo().getAnchorUid(),
                            activity.getCoverTransFragment().starAnimContainer);
                }
                break;
            case R.id.iv_pcshow_bottom_menu_share:
                activity.showShareDialog(true);
                break;
            case R.id.iv_pcshow_bottom_menu_third:
                if (isAnchor) {
                    // The dialog is built on first use and then reused, so handleBackPress can
                    // find it showing.
                    if (dialog == null) {
                        dialog = new LiveShowPublishSettingDialog(activity);
                    }
                    dialog.show();
                } else {
                    activity.getCoverTransFragment().showGiftPanel(null, -1, -1);
                }
                break;
        }
    }

    public boolean handleBackPress() {
        // Returns true when a dialog or popup was closed, checking the settings dialog before the
        // sunshine popup; false leaves the back key to the caller.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        if (null != starCountHelper && starCountHelper.dismissPopup()) {
            return true;
        }
        return false;
    }
}
