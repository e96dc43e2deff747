package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.utils.StarCountHelper;
import com.sohu.qianfan.view.IndicateImageView;

import analytics.ReportParamsBuilder;
import analytics.StatisticsReporter;
import settings.LandscapeSettingsDialog;

/**
 * 主播：设置 | 星光 | 消息 | 分享
 * 观众：礼物 | 星光 | 消息 | 分享
 */
public class PhoneBottomMenuLandscapseLayout extends RelativeLayout implements View.OnClickListener {


    private IndicateImageView msgIndicator;
    private StarCountHelper starCountHelper;
    private boolean isAnchor = false;
    private PhoneLiveActivity activity;
    private TextView starCountView;
    private ImageView thirdButton;
    private LandscapeSettingsDialog dialog;

    public PhoneBottomMenuLandscapseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneBottomMenuLandscapseLayout(Context context) {
        this(context, null);
    }

    /**
     * The context must be a PhoneLiveActivity, because the cast fails otherwise.
     */
    public PhoneBottomMenuLandscapseLayout(Context context, AttributeSet attrs,
                                           int defStyle) {
        super(context, attrs, defStyle);
        activity = (PhoneLiveActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The anchor or viewer role is read once at inflation. Both the third button's icon and
        // its click action depend on this value.
        isAnchor = activity.getRoomInfo().isAnchorSelf();
        initViews();
    }

    private void initViews() {
        msgIndicator = (IndicateImageView) findViewById(R.id.iv_pcshow_bottom_menu_msg);
        starCountView = (TextView) findViewById(R.id.tv_show_star_count);
        msgIndicator.setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_star).setOnClickListener(this);
        starCountHelper = new StarCountHelper(activity, starCountView);

        thirdButton = (ImageView) findViewById(R.id.iv_pcshow_bottom_menu_third);
        // The third button is settings for the anchor and gifts for viewers.
        thirdButton.setImageResource(isAnchor ? R.drawable.ic_phone_bottom_menu_set :
                R.drawable.ic_pcshow_bottom_menu_gift);
        thirdButton.setOnClickListener(this);
        findViewById(R.id.iv_pcshow_bottom_menu_share).setOnClickListener(this);
    }

    public void startStarAnimation() {
        if (starCountHelper != null) {
            starCountHelper.start();
        }
    }

    public void stopStarAnimation() {
        if (null != starCountHelper) {
            starCountHelper.stop();
        }
    }

    /**
     * 设置消息提示
     */
    public void setNewsIndicate(boolean indicate) {
        // The view is redrawn only when setIndicate returns true.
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
                // A star is reported and sent only with a non-empty user token. Otherwise the
                // click does nothing.
                if (!TextUtils.isEmpty(activity.getUserToken())) {
                    StatisticsReporter.report("room|sunshine", ReportParamsBuilder.create().put("anchorId", activity.getRoomInfo().getAnchorUid())
                            .put("aRank", activity.getRoomInfo().getAnchorLevel() + "")
                            .put("pushType", activity.getRoomInfo().getPushMode() + "")
                            .put("roomId", activity.getRoomInfo().getRoomId()));
                    starCountHelper.sendStar(v, activity.getRoomInfo().getRoomId(), activity.getRoomInfo().getAnchorUid(),
                            activity.getCoverTransFragment().starAnimContainer);
                }
                break;
            case R.id.iv_pcshow_bottom_menu_share:
                activity.showShareDialog(true);
                break;
            case R.id.iv_pcshow_bottom_menu_third:
                if (isAnchor) {
                    // Created once and reused, so handleBackPress can find and dismiss the same
                    // instance.
                    if (dialog == null) {
                        dialog = new LandscapeSettingsDialog(activity);
                    }
                    dialog.show();
                } else {
                    activity.getCoverTransFragment().showGiftPanel(null, -1, -1);
                }
                break;
        }
    }

    /**
     * The settings dialog is closed first, then the star popup. Returns true only when one of them
     * consumed the back press.
     */
    public boolean handleBackPress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        if (null != starCountHelper && starCountHelper.dismissIfShowing()) {
            return true;
        }
        return false;
    }
}
