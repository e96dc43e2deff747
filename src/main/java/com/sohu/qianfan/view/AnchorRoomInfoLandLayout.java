/*
 * Drives a landscape info bar over a live room and changes its content by which activity hosts it.
 * refresh and refreshFollow check the context's class. In a PhoneLiveActivity the bar loads the
 * anchor avatar and then shows one of two menus. The publisher menu has a live-duration clock fed
 * by a CountdownTimer thread through RoomInfoHandler. The audience menu has the room name, the
 * online count and the follow button. A tap on the avatar opens the guard dialog, and a tap on
 * follow is passed to the host activity; refreshFollow then updates the button. Views are looked
 * up in onFinishInflate, so every other method needs the layout inflated first.
 */
package com.sohu.qianfan.view;

import app.image.ConfigHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meg7.widget.SvgImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.ui.activity.ShowActivity;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

import cover.GuardDialog;
import app.live.controller.LiveDataManager;
import app.live.CountdownTimer;
import com.sohu.qianfan.utils.UserInfoStore;

public class AnchorRoomInfoLandLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the hosting activity. refresh, onClick and refreshFollow cast it to ShowActivity or
     * PhoneLiveActivity to decide what to do.
     */
    private Context context;
    /**
     * 控制菜单状态栏信息
     */
    private Handler handler;
    /**
     * 主播头像
     */
    private SvgImageView iconView;
    /**
     * 观众菜单栏
     */
    private View audienceMenu,
    /**
     * 主播菜单栏
     */
    anchorMenu;
    /**
     * 直播间名
     */
    private TextView roomText,
    /**
     * 在线人数
     */
    onlineCountText;
    /**
     * 关注按钮
     */
    TextView followText;
    /**
     * 直播时长
     */
    TextView playTimeText;
    /**
     * 所有者用户昵称
     */
    private TextView nicknameText,
    /**
     * 粉丝数
     */
    fansText,
    /**
     * 直播开始时间
     */
    startText;
    /**
     * 直播间数据
     */
    private LiveDataManager roomInfo;
    /**
     * 直播计时器
     */
    private CountdownTimer countdownTask;

    public AnchorRoomInfoLandLayout(Context context) {
        this(context, null);
    }

    public AnchorRoomInfoLandLayout(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public AnchorRoomInfoLandLayout(Context context, AttributeSet set, int def) {
        super(context, set, def);
        this.context = context;
    }

    /**
     * Child views exist only once inflation has finished, so they are looked up here rather than
     * in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * 初始化菜单栏控件
     */
    private void initViews() {
        iconView = (SvgImageView) findViewById(R.id.siv_anchor_info_icon);

        audienceMenu = findViewById(R.id.ll_menu_audience);

        roomText = (TextView) findViewById(R.id.tv_anchor_info_room);
        onlineCountText = (TextView) findViewById(R.id.tv_anchor_info_room2);
        followText = (TextView) findViewById(R.id.btn_anchor_info_focus);
        fansText = (TextView) findViewById(R.id.tv_live_anchor_fans);
        startText = (TextView) findViewById(R.id.tv_live_anchor_start);

        anchorMenu = findViewById(R.id.ll_menu_anchor);
        playTimeText = (TextView) findViewById(R.id.tv_phonelive_anchor_anchor_playtime);
        nicknameText = (TextView) findViewById(R.id.tv_phonelive_anchor_anchor_nickname);

        // The avatar and the follow button get this view as their click listener here.
        iconView.setOnClickListener(this);
        followText.setOnClickListener(this);
    }

    /**
     * 刷新信息
     */
    public void refresh() {
        // The two checks are separate ifs. A context that is neither activity leaves the bar
        // unchanged.
        if (context instanceof ShowActivity) {
            refreshShow((ShowActivity) context);
        }
        if (context instanceof PhoneLiveActivity) {
            refreshPhoneLive((PhoneLiveActivity) context);
        }
    }

    /**
     * 刷新直播间信息
     *
     * @param activity 主播直播
     */
    private void refreshPhoneLive(PhoneLiveActivity activity) {
        // The room data is kept in roomInfo. Nothing is shown until the room data, its show
        // message and the anchor on that message are all present.
        roomInfo = activity.getRoomInfo();
        if (roomInfo != null && roomInfo.getShowMessage() != null && roomInfo.getShowMessage().getAnchor() != null) {
            try {
                // The avatar address is URL-decoded as UTF-8 before it goes to the image loader
                // with its default options.
                ConfigHolder.getFreshConfig().displayWithDefaults(URLDecoder.decode(roomInfo.getAnchorAvatar(), "utf-8"), iconView);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Fans and start time stay hidden in the phone room, whichever menu is shown.
            fansText.setVisibility(View.GONE);
            startText.setVisibility(View.GONE);

            if (activity.isPublish()) {
                anchorMenu.setVisibility(View.VISIBLE);
                audienceMenu.setVisibility(View.GONE);
                // The clock is reset first, so the previous session's time is not shown before the
                // new timer reports.
                playTimeText.setText("00:00:00");
                // The handler is created once; any running task is stopped and a new one started.
                if (countdownTask != null) {
                    countdownTask.stop();
                }
                initHandler();
                countdownTask = new CountdownTimer(0, handler);
                // The timer loop runs on a new plain thread, and its messages reach the view
                // through the main-looper handler.
                new Thread(countdownTask).start();
                nicknameText.setText(activity.getRoomInfo().getAnchorName());
            } else {
                anchorMenu.setVisibility(View.GONE);
                audienceMenu.setVisibility(View.VISIBLE);
                roomText.setText(roomInfo.getAnchorName());
                onlineCountText.setText(roomInfo.getOnlineCount() + "人在线");
                // The follow button is hidden when the viewer already follows the anchor.
                followText.setVisibility(roomInfo.isFocusAnchor() ? View.GONE : VISIBLE);
            }
        }
    }

    /**
     * 停止计时
     */
    public void stopCountdown() {
        // Does nothing if refreshPhoneLive never started a timer. The task reference is kept, so a
        // later refresh stops it again before replacing it.
        if (countdownTask != null) {
            countdownTask.stop();
        }
    }

    /**
     * 刷新秀场直播间信息
     */
    private void refreshShow(ShowActivity activity) {

    }

    private void initHandler() {
        // Only one handler is ever made, and repeated refreshes reuse it for each new timer.
        if (handler == null) {
            handler = new RoomInfoHandler(this);
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.siv_anchor_info_icon:
                String anchorId;
                String anchorName;
                String anchorIcon;
                if (context instanceof PhoneLiveActivity) {
                    // The landscape cover shows the guard card of the anchor. When publishing, the
                    // publisher's own id, icon and name are used; otherwise the anchor's.
                    GuardDialog dialog = ((PhoneLiveActivity) context).getCoverTransFragment();
                    if (((PhoneLiveActivity) context).isPublish()) {
                        anchorId = ((PhoneLiveActivity) context).getRoomInfo().getUserId();
                        // Appending "" turns a null avatar into the text "null" instead of passing
                        // null into the bean.
                        anchorIcon = UserInfoStore.getAvatar() + "";
                        anchorName = UserInfoStore.getNickname();
                    } else {
                        anchorId = ((PhoneLiveActivity) context).getRoomInfo().getAnchorUid();
                        anchorIcon = ((PhoneLiveActivity) context).getRoomInfo().getAnchorAvatar() + "";
                        anchorName = ((PhoneLiveActivity) context).getRoomInfo().getAnchorName();
                    }
                    dialog.showGuardDialog(new RoomGuardsBean(anchorId, anchorIcon, anchorName, ""));
                }
                break;
            // Following is delegated: the show room toggles it, and the phone room asks its
            // overlay fragment. The button's text and state are updated through refreshFollow.
            case R.id.btn_anchor_info_focus:
                if (context instanceof ShowActivity) {
                    ((ShowActivity) context).toggleFollow();
                }
                if (context instanceof PhoneLiveActivity) {
                    ((PhoneLiveActivity) context).getOverlayFragment().follow();
                }
                break;
        }
    }

    /**
     * 关注 UI
     */
    public void refreshFollow() {
        // The follow state is read from the activity's room data, not from the button.
        if (context instanceof ShowActivity) {
            updateFollowShow((ShowActivity) context);
        }
        if (context instanceof PhoneLiveActivity) {
            updateFollowPhoneLive((PhoneLiveActivity) context);
        }
    }

    /**
     * 手机直播间关注主播
     */
    private void updateFollowPhoneLive(PhoneLiveActivity activity) {
        // When followed, the button shows the followed text, is disabled against repeat taps and
        // is hidden 800 ms later by FollowButtonResetRunnable. When not followed, it is enabled
        // and made visible again, which undoes an earlier hide.
        if (activity.getRoomInfo().isFocusAnchor()) {
            followText.setText(activity.getString(R.string.show_followed_text));
            followText.setEnabled(false);
            postDelayed(new FollowButtonResetRunnable(this), 800);
        } else {
            followText.setText(activity.getString(R.string.show_follow_text));
            followText.setEnabled(true);
            followText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 秀场直播间关注主播
     */
    private void updateFollowShow(ShowActivity activity) {
        // Follows the same steps as updateFollowPhoneLive, but reads the state from
        // ShowActivity.liveDataManager.
        if (activity.liveDataManager.isFocusAnchor()) {
            followText.setText(activity.getString(R.string.show_followed_text));
            followText.setEnabled(false);
            postDelayed(new FollowButtonResetRunnableShow(this), 800);
        } else {
            followText.setText(activity.getString(R.string.show_follow_text));
            followText.setEnabled(true);
            followText.setVisibility(View.VISIBLE);
        }
    }

    public void setStartText(String startTime) {
        startText.setText(startTime);
    }

    public void setOnlineCount(String count) {
        // Appends the same suffix as refreshPhoneLive, so "128" shows as "128人在线".
        onlineCountText.setText(count + "人在线");
    }

    /**
     * Shows the live duration the timer reports each second (CountdownTimer.MSG_PROGRESS, the
     * formatted time in obj). Holds the layout weakly, so a running timer does not keep it.
     */
    private static class RoomInfoHandler extends Handler {
        private final WeakReference<AnchorRoomInfoLandLayout> layoutRef;

        RoomInfoHandler(AnchorRoomInfoLandLayout layout) {
            // The handler is bound to the main looper, so messages sent from the timer thread are
            // handled on the UI thread, where the TextView may be changed.
            super(Looper.getMainLooper());
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            AnchorRoomInfoLandLayout layout = layoutRef.get();
            // Ignores other message codes, a null payload and a layout that has been collected.
            if (layout != null && msg.what == CountdownTimer.MSG_PROGRESS && msg.obj != null) {
                layout.playTimeText.setText((String) msg.obj);
            }
        }
    }

    /**
     * 800 ms after a follow in the phone room, the followed button goes away.
     */
    private static class FollowButtonResetRunnable implements Runnable {
        private final AnchorRoomInfoLandLayout layout;

        FollowButtonResetRunnable(AnchorRoomInfoLandLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            // Runs on the UI thread through View.postDelayed, and hides the button whatever the
            // follow state is by then.
            layout.followText.setVisibility(View.GONE);
        }
    }

    /**
     * The same for the show room.
     */
    private static class FollowButtonResetRunnableShow implements Runnable {
        private final AnchorRoomInfoLandLayout layout;

        FollowButtonResetRunnableShow(AnchorRoomInfoLandLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            layout.followText.setVisibility(View.GONE);
        }
    }
}
