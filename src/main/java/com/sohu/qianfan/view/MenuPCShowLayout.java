/*
 * Fills the anchor-info menu of a live room from the host activity, which is either a ShowActivity
 * or a PhoneLiveActivity, and routes taps on its icons back to that activity. Child views are
 * looked up in onFinishInflate, so updateMenu, refreshFollowState and onClick need inflation to
 * have finished. For a broadcasting PhoneLiveActivity it shows the anchor panel and starts a
 * play-time timer thread, whose ticks reach playtimeText through PlayTimeHandler on the main
 * thread; stopPlayTimeTask ends it. refreshFollowState briefly shows a followed label and then
 * hides the follow button.
 */
package com.sohu.qianfan.view;

import app.image.ConfigHolder;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import app.runtime.DeviceInfo;
import cover.LiveShareHelper;
import app.live.CountdownTimer;
import com.sohu.qianfan.utils.UserInfoStore;
import livestream.StreamConfig;
import app.live.LivePrefs;
import app.live.PublishConfig;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

/**
 * 直播房间的主播信息菜单。
 */
public class MenuPCShowLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView shareIcon;
    /**
     * audienceMenu and anchorMenu are alternatives: each update method shows one and hides the
     * other.
     */
    private View audienceMenu;
    private View anchorMenu;

    /**
     * 头像
     */
    private SvgImageView anchorIcon;
    /**
     * 当前房间
     */
    private TextView roomInfoText;

    /**
     * 关注
     */
    TextView focusButton;

    private ImageView settingIcon;
    /**
     * The host activity, checked with instanceof on each use, because either activity type may
     * hold this view.
     */
    private Context context;
    /**
     * fansText shows the room number after updatePhoneLiveMenu and the fan count after
     * setFansCount; whichever runs last sets the text.
     */
    private TextView fansText;
    private TextView fanbaoText;
    private TextView nicknameText;
    TextView playtimeText;

    private CountdownTimer playTimeTask;
    private Handler playTimeHandler;

    public MenuPCShowLayout(Context context) {
        this(context, null);
    }

    public MenuPCShowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuPCShowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    public void updateMenu() {
        if (context instanceof ShowActivity) {
            updateShowMenu((ShowActivity) context);
        }
        if (context instanceof PhoneLiveActivity) {
            updatePhoneLiveMenu((PhoneLiveActivity) context);
        }
    }

    /**
     * The settings icon is hidden in phone rooms. The avatar URL is URL-decoded as UTF-8 before
     * loading; every Java runtime supports UTF-8, so the empty catch is not reached.
     */
    private void updatePhoneLiveMenu(PhoneLiveActivity activity) {
        settingIcon.setVisibility(View.GONE);
        try {
            ConfigHolder.getFreshConfig().displayWithDefaults(URLDecoder.decode(activity.getRoomInfo().getAnchorAvatar(), "utf-8"), anchorIcon);
        } catch (UnsupportedEncodingException e) {
        }

        // A publishing user is the anchor, so the anchor panel with time, income, room number and
        // name replaces the audience panel.
        if (activity.isPublish()) {
            anchorMenu.setVisibility(View.VISIBLE);
            audienceMenu.setVisibility(View.GONE);

            // The timer text resets on every call. The task is created and started once; later
            // calls leave that one thread running.
            playtimeText.setText("00:00:00");
            if (playTimeTask == null) {
                ensurePlayTimeHandler();
                // Counts from 0 and posts its ticks to playTimeHandler; it runs on its own thread,
                // not the UI thread.
                playTimeTask = new CountdownTimer(0, playTimeHandler);
                new Thread(playTimeTask).start();
            }
            fanbaoText.setText("今日收入: " + activity.getRoomInfo().getTodayIncome());

            fansText.setText("房间号: " + activity.getRoomInfo().getRoomId());
            nicknameText.setText(activity.getRoomInfo().getAnchorName());

        } else {
            anchorMenu.setVisibility(View.GONE);
            audienceMenu.setVisibility(View.VISIBLE);
            // The room line is the anchor_info_room string formatted with the anchor name and room
            // id. The follow button is hidden when the viewer already follows.
            roomInfoText.setText(activity.getString(R.string.anchor_info_room, activity.getRoomInfo().getAnchorName(), activity.getRoomInfo().getRoomId()));
            focusButton.setVisibility(activity.getRoomInfo().isFocusAnchor() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Created lazily, once, and shared by every timer this layout starts.
     */
    private void ensurePlayTimeHandler() {
        if (playTimeHandler == null) {
            playTimeHandler = new PlayTimeHandler(this);
        }
    }

    /**
     * A ShowActivity viewer always gets the audience panel and a visible settings icon, whose tap
     * opens the fans dialog.
     */
    private void updateShowMenu(ShowActivity activity) {
        settingIcon.setVisibility(View.VISIBLE);
        anchorMenu.setVisibility(View.GONE);
        audienceMenu.setVisibility(View.VISIBLE);

        try {
            ConfigHolder.getFreshConfig().displayWithDefaults(URLDecoder.decode(activity.liveDataManager.getAnchorAvatar(), "utf-8"), anchorIcon);
        } catch (UnsupportedEncodingException e) {
        }
        roomInfoText.setText(activity.getString(R.string.anchor_info_room, activity.liveDataManager.getAnchorName(), activity.liveDataManager.getRoomId()));
        focusButton.setVisibility(activity.liveDataManager.isFocusAnchor() ? View.GONE : View.VISIBLE);
    }


    private void initViews() {
        anchorIcon = (SvgImageView) findViewById(R.id.siv_anchor_info_icon);
        shareIcon = (ImageView) findViewById(R.id.iv_anchor_info_share);
        settingIcon = (ImageView) findViewById(R.id.iv_anchor_info_setting);
        audienceMenu = findViewById(R.id.ll_menu_audience);
        roomInfoText = (TextView) findViewById(R.id.tv_anchor_info_room);
        focusButton = (TextView) findViewById(R.id.btn_anchor_info_focus);
        anchorMenu = findViewById(R.id.ll_menu_anchor);
        nicknameText = (TextView) findViewById(R.id.tv_phonelive_anchor_anchor_nickname);
        fansText = (TextView) findViewById(R.id.tv_phonelive_anchor_anchor_fans);
        playtimeText = (TextView) findViewById(R.id.tv_phonelive_anchor_anchor_playtime);
        fanbaoText = (TextView) findViewById(R.id.tv_phonelive_anchor_anchor_fanbao);

        shareIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        anchorIcon.setOnClickListener(this);

        // The bitrate icon sits in the anchor panel; its tap shows the current publish settings.
        bindKbpsListener();
    }

    private void bindKbpsListener() {
        findViewById(R.id.iv_phonelive_kbps).setOnClickListener(this);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.siv_anchor_info_icon:
                // The ShowActivity branch leaves the switch itself, so the PhoneLiveActivity check
                // runs only for other hosts.
                if (context instanceof ShowActivity) {
                    ((ShowActivity) context).onBackPressed();
                    // The guard dialog gets a RoomGuardsBean made of the anchor id, the level as
                    // text, the name and an empty last field.
                    String anchorId = ((ShowActivity) context).liveDataManager.getAnchorUid();
                    String anchorRank = ((ShowActivity) context).liveDataManager.getAnchorLevel() + "";
                    String anchorName = ((ShowActivity) context).liveDataManager.getAnchorName();

                    ((ShowActivity) context).showGuardDialog(new RoomGuardsBean(anchorId, anchorRank, anchorName, ""));
                    break;
                }
                if (context instanceof PhoneLiveActivity) {
                    LiveShareHelper overlayFragment = ((PhoneLiveActivity) context).getOverlayFragment();
                    // Popups on the overlay fragment are closed before its guard dialog opens.
                    overlayFragment.dismissPopups();
                    String anchorId = "";
                    String anchorRank = "";
                    String anchorName = "";
                    // When publishing, the user's own id and stored nickname fill the bean;
                    // otherwise the room's anchor values are used.
                    if (((PhoneLiveActivity) context).isPublish()) {
                        anchorId = ((PhoneLiveActivity) context).getRoomInfo().getUserId();
                        anchorRank = ((PhoneLiveActivity) context).getRoomInfo().getAppVersion() + "";
                        anchorName = UserInfoStore.getNickname();
                    } else {
                        anchorId = ((PhoneLiveActivity) context).getRoomInfo().getAnchorUid();
                        anchorRank = ((PhoneLiveActivity) context).getRoomInfo().getAnchorLevel() + "";
                        anchorName = ((PhoneLiveActivity) context).getRoomInfo().getAnchorName();
                    }
                    overlayFragment.showGuardDialog(new RoomGuardsBean(anchorId, anchorRank, anchorName, ""));
                }
                break;
            case R.id.btn_anchor_info_focus: // 关注
                if (context instanceof ShowActivity) {
                    ((ShowActivity) context).toggleFollow();
                }
                if (context instanceof PhoneLiveActivity) {
                    ((PhoneLiveActivity) context).getOverlayFragment().toggleFollow();
                }
                break;
            case R.id.iv_phonelive_kbps:
                // Without saved publish settings, the defaults are shown.
                PublishConfig streamSettings = LivePrefs.getPublishConfig();
                if (streamSettings == null) {
                    streamSettings = PublishConfig.defaultConfig();
                }
                StringBuilder builder = new StringBuilder();
                // The push-size line appears only when StreamConfig allows it, and a null size
                // prints as 1.
                if (StreamConfig.shouldShowPushSize()) {
                    builder.append("推流尺寸：" + (streamSettings.pushSize == null ? 1 : streamSettings.pushSize)).append("\n");
                }
                // Unset values print with fallbacks: fps 0 as 15 and key-frame interval 0 as 3, so
                // a saved fps of 0 shows 帧率：15. encodeType 1 reads as hardware encoding and beauty
                // 1 as on; any other value reads as software and off.
                builder
                        .append("码率：" + streamSettings.videoBitrate + "kbps").append("\n")
                        .append("采集方式：" + (streamSettings.encodeType == 1 ? "硬编码" : "软编码")).append("\n")
                        .append("美白开关：" + (streamSettings.beauty == 1 ? "已开启" : "已关闭")).append("\n")
                        .append("帧率：" + (streamSettings.fps == 0 ? 15 : streamSettings.fps)).append("\n")
                        .append("关键帧：" + (streamSettings.iframeInterval == 0 ? 3 : streamSettings.iframeInterval)).append("\n")
                        .append("model：" + DeviceInfo.getInstance().getModel()).append("\n");
                AlertDialog.Builder messageBuilder = new AlertDialog.Builder(context);
                messageBuilder.setMessage(builder.toString());
                messageBuilder.show();
                break;
            case R.id.iv_anchor_info_share:
                if (context instanceof ShowActivity) {
                    ((ShowActivity) context).showShareDialog();
                }
                if (context instanceof PhoneLiveActivity) {
                    ((PhoneLiveActivity) context).showShareDialog(false);
                }
                break;
            // Settings has an action only in ShowActivity; in a phone room updatePhoneLiveMenu
            // hides the icon.
            case R.id.iv_anchor_info_setting:
                if (context instanceof ShowActivity) {
                    ((ShowActivity) context).showFansDialog();
                }
                break;
        }
    }

    /* 外部刷新关注状态。*/
    public void refreshFollowState() {
        if (context instanceof ShowActivity) {
            updateShowFollow((ShowActivity) context);
        }
        if (context instanceof PhoneLiveActivity) {
            updatePhoneLiveFollow((PhoneLiveActivity) context);
        }
    }

    /**
     * When following, the button shows the followed text, stops taking taps and disappears 800 ms
     * later through a task posted to this view. When not following, it is re-enabled with the
     * follow text and made visible again.
     */
    private void updatePhoneLiveFollow(PhoneLiveActivity activity) {
        if (activity.getRoomInfo().isFocusAnchor()) {
            focusButton.setText(activity.getString(R.string.show_followed_text));
            focusButton.setEnabled(false);
            postDelayed(new PhoneLiveFollowResetTask(this), 800);
        } else {
            focusButton.setText(activity.getString(R.string.show_follow_text));
            focusButton.setEnabled(true);
            focusButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as updatePhoneLiveFollow, reading the follow flag from liveDataManager.
     */
    private void updateShowFollow(ShowActivity activity) {
        if (activity.liveDataManager.isFocusAnchor()) {
            focusButton.setText(activity.getString(R.string.show_followed_text));
            focusButton.setEnabled(false);
            postDelayed(new ShowFollowResetTask(this), 800);
        } else {
            focusButton.setText(activity.getString(R.string.show_follow_text));
            focusButton.setEnabled(true);
            focusButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * fansText is null until inflation finishes, so the call is skipped then; the same check
     * guards setIncome.
     */
    public void setFansCount(String fansCount) {
        if (fansText != null) {
            fansText.setText("粉丝数: " + fansCount);
        }
    }

    public void setIncome(String income) {
        if (fanbaoText != null) {
            fanbaoText.setText("今日收入: " + income);
        }
    }

    /**
     * Does nothing when no timer was started, as outside a broadcasting phone room or before
     * updateMenu.
     */
    public void stopPlayTimeTask() {
        if (playTimeTask != null) {
            playTimeTask.stop();
        }
    }

    /**
     * Shows the play time the timer reports each second (CountdownTimer.MSG_PROGRESS, the
     * formatted time in obj). Holds the layout weakly, so a running timer does not keep it.
     */
    private static class PlayTimeHandler extends Handler {
        private final WeakReference<MenuPCShowLayout> layoutRef;

        PlayTimeHandler(MenuPCShowLayout layout) {
            // Bound to the main looper, so messages sent from the timer thread run their setText
            // on the UI thread.
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            MenuPCShowLayout layout = layoutRef.get();
            // Ticks are dropped once the layout has been collected, and messages of other types or
            // without text are ignored.
            if (layout != null && msg.what == CountdownTimer.MSG_PROGRESS && msg.obj != null) {
                layout.playtimeText.setText((String) msg.obj);
            }
        }
    }

    /**
     * 800 ms after a follow in the phone room, the followed button goes away.
     */
    private static class PhoneLiveFollowResetTask implements Runnable {
        private final MenuPCShowLayout layout;

        PhoneLiveFollowResetTask(MenuPCShowLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            layout.focusButton.setVisibility(View.GONE);
        }
    }

    /**
     * The same for the show room.
     */
    private static class ShowFollowResetTask implements Runnable {
        private final MenuPCShowLayout layout;

        ShowFollowResetTask(MenuPCShowLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            layout.focusButton.setVisibility(View.GONE);
        }
    }
}
