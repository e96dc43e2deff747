/*
 * Drives the live room's top bar: anchor avatar, name, follow button, online count, contribution
 * rank, room number, audience avatars and a top broadcast strip. onFinishInflate looks up the
 * inflated views, and setLiveDataManager fills them from LiveDataManager and subscribes to its
 * "focus" key so the follow button tracks later changes. On attach, a receiver for "focus_change"
 * broadcasts copies follow state from other screens into the data manager. On detach, that
 * receiver is unregistered and release drops the data listener and resets the audience avatars.
 * Clicks open the operate panel, toggle following, close the show, or open the audience and
 * ranking dialogs, which are created on first use and reused.
 */
package com.sohu.qianfan.live.ui.views;

import app.live.controller.EventCenter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import app.runtime.DeviceInfo;
import app.util.ImageUtils;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.ui.dialog.AudienceDialog;
import com.sohu.qianfan.live.ui.dialog.RankingDialog;
import app.live.controller.FocusManager;
import app.live.controller.LiveDataManager;
import app.live.control.LiveStatisticManager;
import app.chat.span.SlideAnimations;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowAudiencesLayout;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.NumberFormatter;
import app.image.ConfigHolder;

/**
 * 直播间顶部操作栏
 */

@NBSInstrumented
public class LiveShowTopMenuLayout extends LinearLayout implements View.OnClickListener,
        LiveDataManager.DataListener {

    /**
     * Context from the constructor, used for inflation, dialogs and registering and unregistering
     * the receiver.
     */
    Context context;

    private View menuLayout;
    private View infoLayout;  // 用户信息模块
    private ImageView avatarView; // 头像
    private TextView nicknameView; // 昵称
    private TextView onlineView;  // 在线人数
    private View focusButton;  // 关注按钮
    private TextView rankView;  // 奉献排行

    private TextView roomIdView;   // 房号
    private RankingDialog rankingDialog; // 排行榜
    private AudienceDialog audienceDialog; // 观众列表
    private LiveShowAudiencesLayout audiencesLayout; // 观众头像列表
    private LiveShowTopBroadcastLayout broadcastLayout; // 公告播报
    /**
     * Set to the singleton in onFinishInflate and replaced by setLiveDataManager; the other
     * methods read anchor and room data from it.
     */
    LiveDataManager liveDataManager;
    private BroadcastReceiver focusReceiver;


    public LiveShowTopMenuLayout(Context context) {
        this(context, null);
    }

    public LiveShowTopMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowTopMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set before inflating, so later calls have a data manager even if setLiveDataManager is
        // never called.
        liveDataManager = LiveDataManager.getInstance();
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        // Inflates the menu layout into this view, so bindViews can then find its children by id.
        inflate(context, R.layout.layout_live_show_top_menu, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is registered on each attach and unregistered in onDetachedFromWindow, so
        // attach and detach must stay paired.
        getOtherFocusStatus();
    }

    /**
     * 通过广播接收其他页面的关注状态变化
     */
    private void getOtherFocusStatus() {
        focusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only intents with a "focus" extra are handled; the value is stored on the data
                // manager as "1" or "0" and then rebroadcast through FocusManager with the current
                // anchor uid.
                if (intent.getExtras().containsKey("focus")) {
                    boolean focus = intent.getExtras().getBoolean("focus");
                    liveDataManager.setFocusAnchor(focus ? "1" : "0");
                    FocusManager.sendFocusBroadcast(LiveShowTopMenuLayout.this.context, focus, liveDataManager.getAnchorUid());
                }
            }
        };
        context.registerReceiver(focusReceiver, new IntentFilter("focus_change"));
    }

    private void bindViews() {
        menuLayout = findViewById(R.id.rl_live_top_menu_layout);
        infoLayout = findViewById(R.id.ll_show_top_menu_info);
        avatarView = (ImageView) findViewById(R.id.iv_show_top_menu_avater);
        nicknameView = (TextView) findViewById(R.id.tv_show_top_menu_nickname);
        onlineView = (TextView) findViewById(R.id.tv_show_top_menu_online);
        focusButton = findViewById(R.id.btn_show_top_menu_focus);
        rankView = (TextView) findViewById(R.id.tv_show_top_menu_rank);
        roomIdView = (TextView) findViewById(R.id.tv_show_top_menu_roomid);
        audiencesLayout = (LiveShowAudiencesLayout) findViewById(R.id.lv_top_audiences_layout);

        infoLayout.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        onlineView.setOnClickListener(this);
        // The close icon has no field and is wired here only for its click.
        findViewById(R.id.iv_show_top_menu_close).setOnClickListener(this);
        rankView.setOnClickListener(this);
        initBroadcastLayout();
    }

    private void initBroadcastLayout() {
        if (broadcastLayout == null) {
            broadcastLayout = (LiveShowTopBroadcastLayout) findViewById(R.id.ll_live_show_top_broadcast);
            ViewGroup.LayoutParams layoutParams = broadcastLayout.getLayoutParams();
            // Fixes the broadcast strip at 70% of the screen width; e.g. a 1080 px wide screen
            // gives 756 px.
            layoutParams.width = (int) (DeviceInfo.getInstance().getScreenWidth() * 0.7f);
            broadcastLayout.setLayoutParams(layoutParams);
        }
    }

    public void addBroadcast(int broadcastType, UserMessage message) {
        // Broadcasts are dropped when the viewer is the anchor or when the data manager reports
        // broadcasts as hidden.
        if (broadcastLayout != null && !liveDataManager.isAnchorSelf() && !liveDataManager.isBroadcastHidden()) {
            broadcastLayout.addMessage(broadcastType, message);
        }
    }

    public void setLiveDataManager(LiveDataManager dataManager) {
        if (dataManager != null) {
            this.liveDataManager = dataManager;
            // Subscribes under "focus", the key onDataChange checks, and then fills the UI with
            // the new data.
            this.liveDataManager.addListener("focus", this);
            updateUi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before release, so no focus broadcast reaches this view after it leaves the
        // window.
        if (focusReceiver != null) {
            context.unregisterReceiver(focusReceiver);
        }
        release();
        super.onDetachedFromWindow();
    }

    /**
     * 释放资源
     */
    public void release() {
        if (liveDataManager != null) {
            liveDataManager.removeListener(this);
        }
        if (audiencesLayout != null) {
            audiencesLayout.resetAudiences();
        }
    }

    /**
     * onFinishInflate assigns the singleton, so this is false only before inflation has finished.
     */
    public boolean isDataBound() {
        return liveDataManager != null;
    }

    /**
     * 用数据初始化界面
     */
    private void updateUi() {
        // 关注按钮
        setFocusUI(liveDataManager.isFocusAnchor() || liveDataManager.isAnchorSelf());

        // 头像
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(liveDataManager.getAnchorAvatar(),
                avatarView);
        // 昵称
        String nn = liveDataManager.getAnchorName();
        // Names longer than 12 characters are cut to their first 11 plus "..."; a 15-character
        // name becomes 14 characters, and a 12-character name stays whole.
        if (nn.length() > 12) {
            nn = nn.substring(0, 11) + "...";
        }
        nicknameView.setText(nn);
        if (liveDataManager.isSigned()) {
            ImageUtils.setCompoundDrawableIds(nicknameView, null, R.drawable.ic_mark_pcg_present, null, null);
        }

        // 当前在线人数
        setOnlineCount(liveDataManager.getOnlineCount());

        // 贡献值
        String rank = liveDataManager.getRank();
        // updateRank also writes the rank back to the data manager and ignores null or empty
        // values, leaving rankView as it was.
        updateRank(rank);

        // 房间号
        String roomId = liveDataManager.isAnchorSelf() ? liveDataManager.getRoomId() : liveDataManager.getRoomId();
        roomIdView.setText("\u5e06\u53f7: " + roomId);

        // A non-zero lucky-number flag on the anchor gives the room number the lucky color;
        // without show message data the default color is used.
        if (liveDataManager.getShowMessage() != null && liveDataManager.getShowMessage().getAnchor().getIsLuckyNum() != 0) {
            roomIdView.setTextColor(getResources().getColor(R.color.lucky_num_color)); // 房间含有靓号
        } else {
            roomIdView.setTextColor(getResources().getColor(R.color.common_ffffff_alpha_60));
        }

        // 观众头像列表
        audiencesLayout.loadAudiences();
        // Loads the audience avatars and then starts their refresh through audiencesLayout.
        refreshAudiences();
    }

    /**
     * 更新排行值
     */
    public void updateRank(String rank) {
        // Nothing happens for an empty rank or when no data manager is set.
        if (!TextUtils.isEmpty(rank) && liveDataManager != null) {
            liveDataManager.setRank(rank);
            if (rankView != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(liveDataManager.isAnchorSelf() ? "奉献 " : "贡献 ");
                builder.append(rank);
                // The theme color starts at index 3, the length of the "奉献 " or "贡献 " prefix, so
                // only the rank is colored; e.g. for rank "520" the span covers indices 3 to 6.
                // SPAN_EXCLUSIVE_INCLUSIVE also colors text appended at the end.
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_theme)), 3, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                rankView.setText(builder);
                rankView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 刷新观众列表
     */
    public void refreshAudiences() {
        if (audiencesLayout != null) {
            audiencesLayout.startRefresh();
        }
    }

    /**
     * 清除观众列表
     */
    public void clearAudiences() {
        if (audiencesLayout != null) {
            audiencesLayout.resetAudiences();
        }
    }

    /**
     * 更新守护数据
     */
    public void updateGuards(RoomGuardsBean guardsBean) {
        if (audiencesLayout != null) {
            audiencesLayout.removeAudience(guardsBean);
        }
    }

    /**
     * 设置观众数目
     */
    public void setOnlineCount(String num) {
        // Empty counts are ignored, so the last shown count stays on screen.
        if (!TextUtils.isEmpty(num) && liveDataManager != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("观众\n");
            int start = builder.length();
            builder.append(NumberFormatter.format(num));
            // Only the formatted number is shrunk to 9 dp, because AbsoluteSizeSpan is given dip
            // true; the "观众" label and its line break keep the view's text size.
            builder.setSpan(new AbsoluteSizeSpan(9, true), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The raw string is stored on the data manager, not the formatted one.
            liveDataManager.setOnlineCount(num);
            onlineView.setText(builder);
        }
    }

    /**
     * 打开操作界面
     */
    private void openOperatePanel() {
        if (liveDataManager != null) {
            LiveStatisticManager.getInstance().reportAnchorPhoto();
            // The anchor level is turned into a string by concatenating it with "".
            RoomGuardsBean guardsBean = new RoomGuardsBean(liveDataManager.getAnchorUid(),
                    liveDataManager.getAnchorLevel() + "", liveDataManager.getAnchorName(), liveDataManager.getAnchorAvatar());
            EventCenter eventBus = EventCenter.getInstance();
            // The panel opens only through whatever handles the global "show_operate_panel" event,
            // with the anchor bean as its payload.
            eventBus.dispatchGlobal("show_operate_panel", guardsBean);
        }
    }

    /**
     * 显示层
     */
    public void showMenu() {
        SlideAnimations.slideInFromTop(menuLayout, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the animation starts so the slide-in can be seen; hideMenu
                // makes it INVISIBLE only after its slide-out ends.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        SlideAnimations.fadeIn(rankView);
    }

    /**
     * 隐藏层
     */
    public void hideMenu() {
        SlideAnimations.slideOutToTop(menuLayout, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        SlideAnimations.fadeOut(rankView);
    }

    @Override
    public void onClick(View v) {
        // Every path, including the early returns below, reaches onClickEventExit, so enter and
        // exit calls stay paired.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ll_show_top_menu_info:
                openOperatePanel();
                break;
            case R.id.btn_show_top_menu_focus:   // 关注
                FocusManager.getInstance().toggleFocus(context);
                break;
            case R.id.iv_show_top_menu_close:    // 关闭按钮
                LiveStatisticManager.getInstance().reportJumpOut();
                EventCenter.getInstance().dispatchGlobal("live_show_finish");
                break;
            case R.id.tv_show_top_menu_online:   // 在线人数
                // With no data manager or an offline room, the tap is ignored and no audience list
                // opens.
                if (liveDataManager == null || liveDataManager.isOffline()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (audienceDialog == null) {
                    audienceDialog = new AudienceDialog(context);
                }
                audienceDialog.show();
                LiveStatisticManager.getInstance().reportViewer();
                break;
            case R.id.tv_show_top_menu_rank:     // 排行榜
                if (liveDataManager == null || liveDataManager.isOffline()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (rankingDialog == null) {
                    // Created on the first tap with the anchor uid and room id of that moment, and
                    // reused for later taps.
                    rankingDialog = new RankingDialog(context, liveDataManager.getAnchorUid(), liveDataManager.getRoomId());
                }
                rankingDialog.show();
                LiveStatisticManager.getInstance().reportRank();
                break;
            default:break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void dismissRanking() {
        if (rankingDialog != null) {
            rankingDialog.dismiss();
        }
    }

    /**
     * 关闭正在显示的dialog
     *
     * @return 是否有正在显示的dialog
     */
    public boolean dismissDialogs() {
        // At most one dialog is dismissed per call, and the ranking dialog is checked first.
        boolean result = false;
        if (rankingDialog != null && rankingDialog.isShowing()) {
            rankingDialog.dismiss();
            result = true;
        } else if (audienceDialog != null && audienceDialog.isShowing()) {
            audienceDialog.dismiss();
            result = true;
        }
        return result;
    }

    @Override
    public void onDataChange(String key, Object obj) {
        if (key.equals("focus")) {
            // The value is compared with "1", the same encoding the focus receiver writes; any
            // other value shows the follow button.
            setFocusUI(obj.equals("1"));
        }
    }

    /**
     * 关注按钮的显示与否和信息栏右边距的变换
     */
    private void setFocusUI(boolean hide) {
        // hide is true when the viewer follows the anchor or is the anchor; the info block's right
        // padding is 16 dp while the button is hidden and 4 dp while it shows.
        focusButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        int padding = DensityUtil.dp2px(context, hide ? 16 : 4);
        infoLayout.setPadding(0, 0, padding, 0);
    }
}
