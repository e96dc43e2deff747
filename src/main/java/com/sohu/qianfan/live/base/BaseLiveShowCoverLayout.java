/*
 * Builds the overlay that sits over a live room: it binds its child views, connects to chat, turns
 * socket messages into what the user sees, and leaves layout-specific pieces to subclasses. The
 * constructor needs an Activity context. onFinishInflate binds the menus and chat views before it
 * builds the chat connection and restores saved chat, and onAttachedToWindow and
 * onDetachedFromWindow register and unregister the layout with EventCenter. Socket callbacks from
 * LiveSocketHandler come in as LiveShowMessageListener methods, which mostly switch on a numeric
 * acType or reqType. They send each message to the group chat, the private chat panel, the gift
 * hit box, dialogs, or out again as EventCenter global events. Shared room and user state is read
 * from and written to the LiveDataManager and RoomInfoManager singletons, and the
 * TopTransferListener hands gift animations and top-level messages to an outer owner.
 */
package com.sohu.qianfan.live.base;

import app.live.controller.EventCenter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.preference.RoomSwitch;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.bean.FlyScreenAnimBean;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftHitBean;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.excamera.IpcCameraManager;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.DigMessage;
import com.sohu.qianfan.im.bean.GameRoomBroadcast;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.im.bean.LinkAudioAuMessage;
import com.sohu.qianfan.im.bean.LinkAudioMessage;
import com.sohu.qianfan.im.bean.LinkIPCMessage;
import com.sohu.qianfan.im.bean.LinkVideoAuMessage;
import com.sohu.qianfan.im.bean.LinkVideoMessage;
import com.sohu.qianfan.im.bean.PrivateRoomMessage;
import com.sohu.qianfan.im.bean.UserGuardMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.input.LiveShowInputDialog;
import com.sohu.qianfan.live.bean.ChatBeans.LiveChatInfo;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.live.bean.RoomConfInfo;
import com.sohu.qianfan.live.module.envelope.ColoursEggResultDialog;
import com.sohu.qianfan.live.module.gameroom.GameEvent;
import com.sohu.qianfan.live.module.gameroom.TreasureBoxFragment;
import com.sohu.qianfan.live.module.gameroom.model.RunningGameBean;
import com.sohu.qianfan.live.module.gameroom.view.LiveGameShowCoverLayout;
import com.sohu.qianfan.live.module.linkvideo.data.LinkVideoData;
import com.sohu.qianfan.live.module.linkvideo.ui.LinkApplyDialog;
import com.sohu.qianfan.live.module.linkvideo.view.AnimatedCircleImageView;
import com.sohu.qianfan.live.module.luckygift.LuckyTextLayout;
import com.sohu.qianfan.live.module.meteor.MeteorForecastLayout;
import com.sohu.qianfan.live.module.pkgame.GameDisplayLayout;
import com.sohu.qianfan.live.module.pkgame.bean.GameProcessInfo;
import com.sohu.qianfan.live.module.shake.bean.ShakeBean;
import com.sohu.qianfan.live.module.shake.view.ShakeFragment;
import com.sohu.qianfan.live.module.thumbup.QfPraiseAnimationView;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserLinkMeta;
import com.sohu.qianfan.live.module.userlinkvideo.data.UserPrePublishData;
import com.sohu.qianfan.live.ui.dialog.LiveShowMoreDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowOperateUserDialog;
import app.live.controller.LiveDataManager;
import app.live2.RoomInfoManager;
import app.live.controller.GiftHitManager;
import app.live.control.LiveSocketHandler;
import com.sohu.qianfan.live.ui.views.GiftsHitShowView;
import level.LevelRiseDialog;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowHighEntranceLayout;
import com.sohu.qianfan.live.ui.views.LiveShowBottomMenuLayout;
import com.sohu.qianfan.live.ui.views.LiveShowGroupChatLayout;
import com.sohu.qianfan.live.ui.views.LiveShowPersonChatLayout;
import com.sohu.qianfan.live.ui.views.LiveShowTopMenuLayout;
import com.sohu.qianfan.live.ui.views.pirate.danmaku.LivePirateDanmakuView;
import app.ui.widget.CenteredImageSpan;
import com.sohu.qianfan.preference.QFPreference;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.dialog.LiveRoomFobiddenDialog;
import com.sohu.qianfan.ui.dialog.ViolationDialog;
import com.sohu.qianfan.utils.TextWidthUtils;
import com.sohu.qianfan.utils.LiveApi;
import app.util2.AppUtils;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.ResourceStrings;
import com.sohu.qianfan.view.FlyScreenScrollView;

import org.json.JSONObject;

import app.camera.StreamManager;
import app.gift.db.GiftDao;
import app.image.ConfigHolder;
import app.dradanor.DradaNorHandler;
import app.linkvideo2.TaskScheduler;
import app.linkvideo2.LinkVideoApi;
import app.util2.QianfanApi;
import com.sohu.qianfan.live.module.linkvideo.data.AnswerLinkData;
import linkvideo.LinkVideoManager;
import app.log.qf.Logger;
import pomelo.PomeloManager2;
import com.sohu.qianfan.live.ui.manager.EventReporter;
import app.util.UserPrefs;

/**
 * Abstract cover layout for the live room. It is a click listener for its own empty area, the
 * message listener registered with LiveSocketHandler, and a global EventCenter callback, so one
 * instance receives socket traffic, local UI events and taps. Subclasses supply the abstract
 * hooks: the room-info load, fly-screen and red-envelope display, the more-menu, back handling and
 * input show/dismiss.
 */
@NBSInstrumented
public abstract class BaseLiveShowCoverLayout extends RelativeLayout implements View.OnClickListener,
        LiveShowMessageListener, EventCenter.EventCallback {

    /**
     * Comes from the constructor's context cast. It is used as the context for every dialog,
     * inflated view and system service built here, and it is set to null in onDetachedFromWindow.
     */
    protected Activity mActivity;
    /**
     * Chat connection. A new one is built on every initChatManager call from the current
     * LiveDataManager ids, and the previous one is released only on the reInitChatManager path.
     */
    protected PomeloManager2 mPomeloManager;
    protected LiveShowTopMenuLayout mLiveShowTopMenuLayout;
    protected LiveShowGroupChatLayout mLiveShowGroupChatLayout;
    protected View mLiveShowBottomGroup;
    protected LiveShowBottomMenuLayout mLiveShowBottomMenuLayout;
    protected LiveShowHighEntranceLayout mLiveHighLevelOrRideLayout;
    protected QfPraiseAnimationView mQfPraiseAnimationView;
    /**
     * The two gift hit views are found in onFinishInflate and passed together to GiftHitManager,
     * which plays sequence hits in them.
     */
    protected GiftsHitShowView mGiftHitLayout1;
    protected GiftsHitShowView mGiftHitLayout2;
    /**
     * Private chat panel. storeChatData saves its message data into LiveDataManager and
     * refreshChatData restores it, and the unread indicator on the bottom menu follows whether it
     * is visible.
     */
    protected LiveShowPersonChatLayout mPChatPanel;
    /**
     * Chat input dialog. initChatInputLayout creates it lazily on first use and later calls reuse
     * it, so its send handler and listener are set only once.
     */
    protected LiveShowInputDialog mChatInputLayout;
    protected LiveShowMoreDialog mLiveShowMoreDialog;
    protected FlyScreenScrollView mHsFlyScreen;
    protected LivePirateDanmakuView mLivePirateDanmakuView;
    /**
     * Lucky-gift text strip. showLuckGiftRoad creates it and adds it as a child the first time a
     * lucky-gift room broadcast arrives.
     */
    private LuckyTextLayout mLuckyGiftInfoLayout;
    /**
     * Meteor forecast strip. showMeteorForecast inflates it on the first forecast broadcast and
     * reuses it afterwards.
     */
    protected MeteorForecastLayout mMeteorForecastLayout;
    /**
     * PK game display. showPkGameLayout creates it only when the room switch and room state allow
     * it, and sets it back to null (removing it from the layout) when they do not.
     */
    private GameDisplayLayout mPkGameDisplay;
    /**
     * Shared LiveSocketHandler singleton. initChatManager registers this layout as its listener,
     * and clear removes the registration.
     */
    public LiveSocketHandler mSocketHandler;
    /**
     * Gift hit manager. initHitBox creates it the first time a sequence-hit broadcast must be
     * shown.
     */
    protected GiftHitManager mLiveSequenceHitBox;
    /**
     * Incoming link-call avatar. showLinkCall builds it once and then adds and removes it for each
     * call; its tag under R.id.link_call_avatar holds the pending LinkVideoMessage.
     */
    private ImageView mLinkCallAvatar;
    private LayoutParams mAvatarParams;
    /**
     * The room-forbidden dialog is built once and then shown again on later notices, and the
     * violation dialog below is reused the same way.
     */
    private LiveRoomFobiddenDialog mRoomForbiddenDialog;
    private ViolationDialog mViolationDialog;
    /**
     * Outer owner that receives gift animations, top messages and visibility changes. Calls check
     * it for null because it is unset until setTopTransferViewListener and is cleared by clear.
     */
    private TopTransferListener mTopListener;


    public BaseLiveShowCoverLayout(Context context) {
        this(context, null);
    }

    public BaseLiveShowCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because it is cast straight into mActivity and any other
     * context type throws ClassCastException here. Two tags are then set on the view so other code
     * can find this cover layout, one under the drag-support id and one as the plain view tag.
     */
    public BaseLiveShowCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) context;
        setTag(R.id.id_publish_drag_support, 1);
        setTag("cover_layout");
    }

    /**
     * Children exist only after inflation, so all findViewById lookups happen here rather than in
     * the constructor. The chat setup calls at the end rely on mLiveShowGroupChatLayout and
     * mLiveShowBottomMenuLayout already being bound.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Unmutes the music stream through the AudioManager; this uses mActivity, which the
        // constructor has already set.
        setMusicStreamMute(false);
        mLiveShowTopMenuLayout =
                (LiveShowTopMenuLayout) findViewById(R.id.ll_live_show_top_menu);
        mLiveShowGroupChatLayout =
                (LiveShowGroupChatLayout) findViewById(R.id.ll_live_show_group_chat);
        mLiveShowBottomGroup =
                findViewById(R.id.ll_live_show_bottom_layout);
        mQfPraiseAnimationView =
                (QfPraiseAnimationView) findViewById(R.id.ll_live_show_praise_anim);
        mLiveHighLevelOrRideLayout =
                (LiveShowHighEntranceLayout) findViewById(R.id.ll_live_show_high_level_ride);
        mLiveShowBottomMenuLayout =
                (LiveShowBottomMenuLayout) findViewById(R.id.ll_live_show_bottom_menu);
        mGiftHitLayout1 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout1);
        mGiftHitLayout2 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout2);
        // The socket listener and chat connection come before refreshChatData, so restored history
        // and live messages go to the same group chat view.
        initChatManager();
        refreshChatData();
        // Taps on the layout's own empty area reach onClick, which turns them into praise taps.
        setOnClickListener(this);
    }

    /**
     * Sends a tap on the cover to the praise animation view as a performClick, so tapping anywhere
     * on empty space sends a like; the trace engine enter and exit calls wrap the handler.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (mQfPraiseAnimationView != null) {
            mQfPraiseAnimationView.performClick();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * After login the chat connection is built again so it carries the new user id from
     * LiveDataManager, and LiveDataManager reloads its login state.
     */
    public void onLoginSuccess() {
        initChatManager();
        getLiveDataManager().refreshLogin();
        if (mChatInputLayout != null) {
            // the signed-in user's word limit (what the input dialog refreshes on its own)
            mChatInputLayout.updateInputLimit();
        }
    }

    /**
     * Starts the praise animation and reloads the audience list; onStop undoes both, so the two
     * must be called as a pair from the host's lifecycle.
     */
    public void onResume() {
        if (mQfPraiseAnimationView != null) {
            mQfPraiseAnimationView.startPraise();
        }
        if (mLiveShowTopMenuLayout != null) {
            mLiveShowTopMenuLayout.refreshAudiences();
        }
    }

    public void onStop() {
        if (mQfPraiseAnimationView != null) {
            mQfPraiseAnimationView.stopPraise();
        }
        if (mLiveShowTopMenuLayout != null) {
            mLiveShowTopMenuLayout.clearAudiences();
        }
    }

    /**
     * On API 19 and above, a true argument gives the layout a top padding equal to
     * AppUtils.getNavigationBarHeight() and false sets all padding to zero. On older API levels
     * the padding is left as it is, and the toggle_cover_padding event reaches this method.
     */
    public void togglePadding(boolean padding) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (padding) {
                setPadding(0, AppUtils.getNavigationBarHeight(), 0, 0);
            } else {
                setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Registers for EventCenter global events, which reach onEvent, only while the view is
     * attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.getInstance().addGlobalListener(this);
    }

    /**
     * clear() removes the EventCenter and socket listeners before mActivity is set to null, so
     * that no further callbacks are routed to this detached layout.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clear();
        mActivity = null;
    }

    /**
     * The socket handler is fetched and bound to this listener only the first time. The
     * PomeloManager2 is built anew on every call from the user id, room id, room key, room token,
     * server host and live flag held by LiveDataManager at that moment, so call it again whenever
     * those values change.
     */
    private void initChatManager() {
        if (mSocketHandler == null) {
            mSocketHandler = LiveSocketHandler.getInstance();
            mSocketHandler.setListener(this);
        }
        mPomeloManager = PomeloManager2.create(new PomeloManager2.PomeloConfig(
                        getLiveDataManager().getUserId(), getLiveDataManager().getRoomId(),
                        getLiveDataManager().getRoomKey(), getLiveDataManager().getRoomToken(),
                        getLiveDataManager().getServerHost(), getLiveDataManager().isLive()),
                mSocketHandler);
    }

    /**
     * Releases the current chat connection, if there is one, before building a new one, so that
     * two live connections do not exist side by side.
     */
    public void reInitChatManager() {
        if (mPomeloManager != null) {
            mPomeloManager.release();
        }
        initChatManager();
    }

    /**
     * Restores chat that storeChatData saved. Each saved callback is applied once and then set to
     * null in LiveDataManager, so a later refresh does not replay it. The group chat scrolls to
     * the bottom without animation, and the bottom menu's unread mark is restored from the saved
     * flag.
     */
    private void refreshChatData() {
        if (getLiveDataManager().getChatCallback() != null && mLiveShowGroupChatLayout != null) {
            mLiveShowGroupChatLayout.setChatMsgData(getLiveDataManager().getChatCallback());
            mLiveShowGroupChatLayout.scrollToBottom(false);
            getLiveDataManager().setChatCallback(null);
        }
        if (getLiveDataManager().getSecondChatCallback() != null && mPChatPanel != null) {
            mPChatPanel.setChatMsgData(getLiveDataManager().getSecondChatCallback());
            getLiveDataManager().setSecondChatCallback(null);
        }
        if (mLiveShowBottomMenuLayout != null) {
            mLiveShowBottomMenuLayout.setNewsIndicate(getLiveDataManager().isNewsIndicate());
        }
    }

    /**
     * onBackPressed() runs first as a check: if the subclass used the back press to close
     * something, no dialog opens. The operate-user dialog also needs a non-empty logged-in user
     * id.
     */
    public void showUserOperateDialog(RoomGuardsBean adminBean, UserMessage msg) {
        if (!onBackPressed() && !TextUtils.isEmpty(LiveDataManager.getInstance().getLoggedInUserId(mActivity))) {
            new LiveShowOperateUserDialog(mActivity, adminBean, msg).show();
        }
    }

    /**
     * Creates the hit manager on first use with the gift play beans from LiveDataManager. If the
     * manager's GIF cache is empty, for example because it was created before the beans loaded, it
     * is refilled from LiveDataManager.
     */
    private void initHitBox() {
        if (mLiveSequenceHitBox == null) {
            mLiveSequenceHitBox = new GiftHitManager(mActivity, mGiftHitLayout1,
                    mGiftHitLayout2, getLiveDataManager().getGifPlayBeans());
        }
        if (mLiveSequenceHitBox.isGifCacheEmpty()) {
            mLiveSequenceHitBox.setGifPlayBeans(getLiveDataManager().getGifPlayBeans());
        }
    }

    /**
     * Opens the input dialog and then chooses the chat target. With no target and the private
     * panel showing, the panel's current partner is read back through toChatInfo and private chat
     * continues. With no target and the panel hidden, public mode 0 is set with no target and the
     * keyboard follows showKeyboard. A target with chatType 1 gets public chat addressed to that
     * user, and any other chatType opens private chat.
     */
    public void showChatLayout(LiveChatInfo who, boolean showKeyboard) {
        showChatInputLayout();
        if (who == null) {
            if (mPChatPanel != null && mPChatPanel.getVisibility() == View.VISIBLE) { // 对话面板正在展示
                openPChatOption(toChatInfo(mPChatPanel.inflateChatLayout()));
            } else {
                mChatInputLayout.setChatTarget(0, toSend(0, null), null, 0);
                mChatInputLayout.setKeyboardVisible(showKeyboard);
            }

        } else {
            if (who.chatType == 1) {
                mChatInputLayout.setChatTarget(1, toSend(1, who), null, 0);
            } else {
                openPChatOption(who);
            }
        }
    }

    /**
     * Showing the private panel makes the top menu and group chat INVISIBLE, which keeps their
     * layout space, and builds the panel state first. Hiding it makes both visible again, sets the
     * panel to GONE and shows the bottom menu.
     */
    public void togglePChatPanel(boolean showPChat) {
        if (showPChat) {
            mLiveShowTopMenuLayout.setVisibility(View.INVISIBLE);
            initPChatPanel();
            mPChatPanel.setVisibility(View.VISIBLE);
        } else {
            mLiveShowTopMenuLayout.setVisibility(View.VISIBLE);
            if (mPChatPanel != null) {
                mPChatPanel.setVisibility(View.GONE);
            }
            showBottomLayout();
        }
        mLiveShowGroupChatLayout.setVisibility(showPChat ? View.INVISIBLE : View.VISIBLE);
    }

    public void showChatInputLayout() {
        initChatInputLayout();
        mChatInputLayout.show();
    }

    /**
     * The dialog is built once. It gets the message-cache flag from LiveDataManager through
     * onKeyboardChanged and sends its lines through the shared socket handler, so initChatManager
     * must have set mSocketHandler before this runs.
     */
    private void initChatInputLayout() {
        if (mChatInputLayout == null) {
            mChatInputLayout = new LiveShowInputDialog(mActivity);
            mChatInputLayout.onKeyboardChanged(getLiveDataManager().isMessageCacheEnabled());
            mChatInputLayout.setSendHandler(mSocketHandler);
            // The dialog's listener: the private target's name, the private panel on/off, and the
            // private chat asked for from public mode (no target: the anchor).
            mChatInputLayout.setListener(new LiveShowInputDialog.ChatListener() {

                @Override
                public void onSendFlyScreen(String text, int target, String color, long x, String orderId) {
                    if (mPChatPanel != null) {
                        mPChatPanel.setTitle(text);
                    }
                }

                @Override
                public void onFlyScreenToggle(boolean showPChat) {
                    togglePChatPanel(showPChat);
                }

                // A send with a target becomes a LiveChatInfo for that user; with no send, data
                // stays null and openPChatOption falls back to the anchor.
                @Override
                public void onSendMessage(ChatData.Send send, String content, long orderId) {
                    LiveChatInfo data = null;
                    if (send != null) {
                        data = new LiveChatInfo();
                        data.userId = send.tuid;
                        data.userName = send.tUserName;
                    }
                    openPChatOption(data);
                }
            });
        }
    }

    /**
     * A null target defaults to the anchor. Chat mode 2 is chosen when the target id equals the
     * anchor uid, otherwise mode 3. For example, openPChatOption(null) fills in the anchor's id
     * and name, matches the anchor uid and sets mode 2. The panel then gets the partner snapshot
     * and reloads its messages before the unread indicator is checked.
     */
    public void openPChatOption(LiveChatInfo data) {
        if (data == null) {
            data = new LiveChatInfo();
            data.userId = getLiveDataManager().getAnchorUid();
            data.userName = getLiveDataManager().getAnchorName();
        }
        togglePChatPanel(true);
        if (TextUtils.equals(data.userId, getLiveDataManager().getAnchorUid())) {
            mChatInputLayout.setChatTarget(2, toSend(2, data), null, 0);
        } else {
            mChatInputLayout.setChatTarget(3, toSend(3, data), null, 0);
        }
        mPChatPanel.setSend(toSnapshot(data));
        mPChatPanel.refreshMessages();
        updateNewMsgIndicate();
    }

    /**
     * The private-chat panel keeps its chat partner as a TextSpanUtil.StateSnapshot: the user id in
     * avatar and the name in content (see LiveShowPersonChatLayout.inflateChatLayout).
     */
    private static TextSpanUtil.StateSnapshot toSnapshot(LiveChatInfo info) {
        // Copies only id and name into the snapshot fields; other LiveChatInfo fields such as
        // content and chatType are dropped.
        TextSpanUtil.StateSnapshot snapshot = new TextSpanUtil.StateSnapshot();
        snapshot.avatar = info.userId;
        snapshot.content = info.userName;
        return snapshot;
    }

    /**
     * The input dialog's chat target for a mode (ChatData.TYPE_CHAT_*: 0 public, 1 public to one user,
     * 2 private to the anchor, 3 private to a user); no target in mode 0.
     */
    private static ChatData.Send toSend(int mode, LiveChatInfo info) {
        // A null info gives a null send whatever the mode, which is how mode 0 ends up with no
        // target.
        if (info == null) {
            return null;
        }
        ChatData.Send send = new ChatData.Send();
        send.type = mode;
        send.tuid = info.userId;
        send.tUserName = info.userName;
        return send;
    }

    /**
     * Reverses toSnapshot: avatar goes back to userId and content to userName. chatType keeps its
     * default, so showChatLayout's private branch does not depend on it.
     */
    static LiveChatInfo toChatInfo(TextSpanUtil.StateSnapshot snapshot) {
        LiveChatInfo info = new LiveChatInfo();
        info.userId = snapshot.avatar;
        info.userName = snapshot.content;
        return info;
    }

    /**
     * Clears the bottom menu's unread mark only when the private panel exists and is not visible;
     * when the panel is null or showing, the mark is left alone.
     */
    public void updateNewMsgIndicate() {
        if (mPChatPanel != null && mPChatPanel.getVisibility() != View.VISIBLE) {
            mLiveShowBottomMenuLayout.setNewsIndicate(false);
        }
    }

    /**
     * When mPChatPanel is null this builds only the chat input dialog; the panel field itself is
     * not assigned here.
     */
    public void initPChatPanel() {
        if (mPChatPanel == null) {
            initChatInputLayout();
        }
    }

    /**
     * Subclass hooks. onBackPressed must return true when it used the back press, because
     * showUserOperateDialog treats true as "do not open". onInputShow receives the int passed as
     * the second argument of the chat_input_show_dismiss event, and onInputDismiss runs when that
     * event carries false.
     */
    public abstract void onWindowChanged(int dw);

    public abstract void showPlayerCoverLayout(int visibility);

    public abstract boolean onBackPressed();

    public abstract void onInputShow(int nav);

    public abstract void onInputDismiss();

    public void showBottomLayout() {
        if (mLiveShowBottomMenuLayout != null) {
            mLiveShowBottomMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by onDisConnect; does nothing until initChatManager has created a manager.
     */
    public void reconnectPomeloManager() {
        if (mPomeloManager != null) {
            mPomeloManager.reconnect();
        }
    }

    /**
     * Returns the process-wide LiveDataManager singleton on every call, so all state read here is
     * shared with the rest of the app and not owned by this view.
     */
    public LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    /**
     * Runs once anchor info has loaded. It joins the anchor's chat room with the room key first,
     * then the subclass loads room info, the shake and treasure tasks start for the room, the top
     * listener is told, and the bottom menu shows its red-packet entrance.
     */
    protected void successAnchorInfo() {
        if (mPomeloManager != null) {
            mPomeloManager.joinAnchorRoom(getLiveDataManager().getRoomKey());
        }
        loadLiveRoomInfo();
        showShakeGameLayout();
        showTreasureLayout();
        if (mTopListener != null) {
            mTopListener.onAnchorInfoLoaded();
        }
        if (mLiveShowBottomMenuLayout != null) {
            // 加载红包雨入口
            mLiveShowBottomMenuLayout.showPirateRedPacketEntrance();
        }
    }

    /**
     * Three outcomes. With the PK switch on, no game running, not playing and not a private room,
     * a game room shows the display, which is created and bound once with anchor uid, live flag
     * and whether show type differs from 1. The same conditions in a non-game room hide an
     * existing display. If any condition fails, the display is removed from this layout and its
     * field set to null, so the next allowed call builds a fresh one.
     */
    protected void showPkGameLayout() {
        if (QFPreference.get(RoomSwitch.class).isPKking() && !getLiveDataManager().isInGame()
                && !getLiveDataManager().isPlaying() && !getLiveDataManager().isPrivateRoom()) {
            if (getLiveDataManager().isGameRoom()) {
                if (mPkGameDisplay == null) {
                    mPkGameDisplay = new GameDisplayLayout(mActivity);
                    mPkGameDisplay.bind(getLiveDataManager().getAnchorUid(),
                            getLiveDataManager().isLive(),
                            getLiveDataManager().getShowType() != 1, this);
                }
                mPkGameDisplay.setVisibility(View.VISIBLE);
            } else {
                if (mPkGameDisplay != null) {
                    mPkGameDisplay.setVisibility(View.GONE);
                }
            }
        } else {
            if (mPkGameDisplay != null && mPkGameDisplay.getParent() != null) {
                removeView(mPkGameDisplay);
            }
            mPkGameDisplay = null;
        }
    }

    protected abstract void loadLiveRoomInfo();

    /**
     * Passes the current room id, under the local name anchorId, to ShakeFragment.showShake.
     */
    protected void showShakeGameLayout() {
        String anchorId = LiveDataManager.getInstance()
                .getRoomId();
        ShakeFragment.showShake(mActivity, anchorId);
    }

    protected void showTreasureLayout() {
        String rid = LiveDataManager.getInstance().getRoomId();
        TreasureBoxFragment.startWatchTask(mActivity, rid);
    }

    /**
     * Reloads the subclass room info and the red-packet entrance after an orientation switch. It
     * does not rejoin the chat room or restart the shake and treasure tasks the way
     * successAnchorInfo does.
     */
    public void toggleOrientationReLoad() {
        loadLiveRoomInfo();
        if (mLiveShowBottomMenuLayout != null) {
            mLiveShowBottomMenuLayout.showPirateRedPacketEntrance();
        }
    }


    /**
     * The broadcast's target user is passed to the top menu's guard list with its level as a
     * string. If the target is the current user and RoomInfoManager says they are not an admin, a
     * toast is shown and the show is finished after a 300 delay through delayFinish.
     */
    private void ifBeenKicked(CustomRoomBroadcastMessage.AdminActionBC bc) {
        if (bc != null) {
            if (mLiveShowTopMenuLayout != null) {
                RoomGuardsBean bean = new RoomGuardsBean(bc.tUserId, "" + bc.getLevel(), bc.tUserName,
                        "");
                mLiveShowTopMenuLayout.updateGuards(bean);
            }
            if (TextUtils.equals(getLiveDataManager().getUserId(), bc.tUserId)
                    && !RoomInfoManager.getInstance().isAdmin()) {
                delayFinish(300, "\u4f60\u88ab\u8e22\u51fa\u76f4\u64ad\u95f4");
            }
        }
    }

    /**
     * hlType 5 goes to the top menu with code 16 and hlType 4 is dropped. Every other type has its
     * giftName set from the gift play bean for giftId, or to null when there is no bean or its
     * name is empty, and goes to the top menu with code 80.
     */
    @Override
    public void onReceiveHeadLine(Object data) {
        if (data != null && data instanceof HeadLineMessage) {
            HeadLineMessage hlMsg = (HeadLineMessage) data;
            if (hlMsg.hlType == 5) {
                mLiveShowTopMenuLayout.addBroadcast(16, hlMsg);
            } else if (hlMsg.hlType != 4) {
                String giftName = null;
                if (getLiveDataManager().getGifPlayBeans() != null) {
                    GifPlayBean bean =
                            getLiveDataManager().getGifPlayBeans().get(hlMsg.giftId);
                    if (bean != null && !TextUtils.isEmpty(bean.name)) {
                        giftName = bean.name;
                    }
                }
                hlMsg.giftName = giftName;
                mLiveShowTopMenuLayout.addBroadcast(80, hlMsg);
            }
        }
    }


    /**
     * Returns true in every case, so the socket handler treats this listener as attached.
     */
    @Override
    public boolean isAttach() {
        return true;
    }

    /**
     * Any disconnect, whatever the error code, triggers a reconnect of the existing chat manager.
     */
    @Override
    public void onDisConnect(int err) {
        reconnectPomeloManager();
    }

    /**
     * Switches on the per-user broadcast's acType. Each branch checks the payload type before
     * casting, except case 2, which hands the whole message to the subclass's explosion-coin
     * handler.
     */
    @Override
    public void onReceiveCustomPersonBroadcast(Object data) {
        if (data != null) {
            CustomPersonBroadcastMessage msg = (CustomPersonBroadcastMessage) data;
            switch (msg.acType) {
                case 2:
                    handlerExplosionCoins(msg);
                    break;
                case 13:
                    if (msg.object instanceof ShakeBean) {
                        handlerShakeChancesBc((ShakeBean) msg.object);
                    }
                    break;
                case 110:
                    // The coin string is parsed only when it is non-empty and all digits;
                    // otherwise 0 is shown. The isEmpty check is needed because
                    // TextUtils.isDigitsOnly returns true for an empty string.
                    if (msg.object instanceof CustomPersonBroadcastMessage.EggResultBroadcast) {
                        CustomPersonBroadcastMessage.EggResultBroadcast orderBroadcast =
                                (CustomPersonBroadcastMessage.EggResultBroadcast) msg.object;
                        ColoursEggResultDialog colresult = new ColoursEggResultDialog(mActivity);
                        colresult.showResult(TextUtils.isDigitsOnly(orderBroadcast.coin) && !TextUtils.isEmpty(orderBroadcast.coin)
                                ? Integer.parseInt(orderBroadcast.coin) : 0, orderBroadcast.fromNiakname);
                        colresult.show();
                        // The result dialog is shown first, then the subclass's next-egg hook
                        // runs.
                        onColoursEggNext();
                    }
                    break;
                case 113:
                    // Answer broadcasts reach group chat only while isLive() is true; the message
                    // type is set to 113 before it is handed on.
                    if (getLiveDataManager().isLive() &&
                            msg.object instanceof CustomPersonBroadcastMessage.UserAnswerBroadcast) {
                        CustomPersonBroadcastMessage.UserAnswerBroadcast answerBroadcast =
                                (CustomPersonBroadcastMessage.UserAnswerBroadcast) msg.object;
                        answerBroadcast.type = 113;
                        mLiveShowGroupChatLayout.handleIncomingMessage(null, answerBroadcast);
                    }
                    break;
                case 123:
                case 124:
                case 125:
                    if (msg.object != null && msg.object instanceof GameRoomBroadcast) {
                        GameRoomBroadcast broadcast = (GameRoomBroadcast) msg.object;
                        mLiveShowGroupChatLayout.appendGameEventMsg(msg.acType, broadcast);
                    }
                    break;
            }
        }
    }

    /**
     * reqType 1: when not live, the message is dispatched globally as link_ipc_begin_end; when
     * live and type is 3, the IPC camera is disconnected with a toast. reqType 2: when live and
     * status 1, the camera connects to the device id; otherwise preview is turned off and the
     * error code is shown as a toast.
     */
    @Override
    public void onReceiveLinkIPC(Object data) {
        if (data instanceof LinkIPCMessage) {
            LinkIPCMessage message = (LinkIPCMessage) data;
            switch (message.reqType) {
                case 1:
                    if (!getLiveDataManager().isLive()) {
                        Logger.log("xx", "onReceiveLinkIPC --");
                        EventCenter.getInstance().dispatchGlobal("link_ipc_begin_end",
                                message);
                    } else {
                        if (message.type == 3) {
                            IpcCameraManager.getInstance().disconnect();
                            ToastUtil.show(R.string.ipc_disconnected);
                        }
                    }
                    break;
                case 2:
                    if (getLiveDataManager().isLive()
                            && message.status == 1) {
                        IpcCameraManager.getInstance()
                                .connect(message.deviceId);
                    } else {
                        IpcCameraManager.getInstance().setPreviewEnabled(false);
                        ToastUtil.show("" + message.error);
                    }
                    break;
            }
        }
    }

    /**
     * Site-wide broadcasts are switched on acType and their payload is cast without a type check
     * in most cases, so each case relies on the sender matching acType to payload class. Several
     * cases set a display type before passing the payload on to group chat.
     */
    @Override
    public void onReceiveCustomBroadcast(Object data) {
        if (data != null) {
            CustomBroadcastMessage msg = (CustomBroadcastMessage) data;
            switch (msg.acType) {
                case 5: // 聊天全站广播
                    if (msg.object != null) {
                        CustomBroadcastMessage.NoticeBroadcast noticeBroadcast =
                                (CustomBroadcastMessage.NoticeBroadcast)
                                        msg.object;
                        // A notice with null content is dropped; the message is typed 14 before it
                        // reaches the group chat.
                        if (noticeBroadcast.content != null) {
                            noticeBroadcast.type = 14;
                            mLiveShowGroupChatLayout.handleIncomingMessage(null, noticeBroadcast);
                        }
                    }
                    break;
                case 6:
                case 7:
                    if (msg.object != null) {
                        CustomBroadcastMessage.WeeklyBroadcast weeklyBroadcast =
                                (CustomBroadcastMessage.WeeklyBroadcast)
                                        msg.object;
                        weeklyBroadcast.type = 14;
                        mLiveShowGroupChatLayout.handleIncomingMessage(null, weeklyBroadcast);
                    }
                    break;
                // Demand orders go to the bottom strip of the group chat with code 64 and are not
                // added as chat lines.
                case 10:
                    CustomRoomBroadcastMessage.DemandOrderBroadcast broadcast =
                            (CustomRoomBroadcastMessage.DemandOrderBroadcast)
                                    msg.object;
                    mLiveShowGroupChatLayout.addBottomBroadcast(64, broadcast);
                    break;
                case 11:
                    CustomRoomBroadcastMessage.RedPackageBroadcast packageBroadcast =
                            (CustomRoomBroadcastMessage.RedPackageBroadcast)
                                    msg.object;
                    // The type is set to 21 to tell this site-wide red packet apart from the
                    // room-level one, which onReceiveRoomBroadcast types as 22; both go to the
                    // subclass's addRedEnvelope.
                    packageBroadcast.type = 21;
                    addRedEnvelope(packageBroadcast);
                    break;
                case 39:
                    CustomBroadcastMessage.LuckyGiftBc luckyGiftBc =
                            (CustomBroadcastMessage.LuckyGiftBc) msg.object;
                    mLiveShowGroupChatLayout
                            .addBottomBroadcast(112,
                                    luckyGiftBc);
                    break;
                // Changes only the fly-screen and broadcast config strings that are non-empty, so
                // an empty field leaves the stored RoomConfInfo value unchanged. Case 90 of the
                // room broadcast does the same.
                case 44:
                    CustomRoomBroadcastMessage.RoomConfRc rc =
                            (CustomRoomBroadcastMessage.RoomConfRc)
                                    msg.object;
                    if (rc != null) {
                        RoomConfInfo info =
                                RoomInfoManager.getInstance().getRoomConfInfo();
                        if (info != null) {
                            if (!TextUtils.isEmpty(rc.flyScreen)) {
                                info.setFlyScreen(
                                        rc.flyScreen);
                            }
                            if (!TextUtils.isEmpty(rc.broadcast)) {
                                info.setBroadcast(
                                        rc.broadcast);
                            }
                        }
                    }
                    break;
                case 35:
                    CustomBroadcastMessage.MeteorForecastBc bc =
                            (CustomBroadcastMessage.MeteorForecastBc) msg.object;
                    showMeteorForecast(bc);
                    break;
                case 26:
                    CustomBroadcastMessage.ShakeGetBigGiftBroadcast bBroadcast =
                            (CustomBroadcastMessage.ShakeGetBigGiftBroadcast) msg.object;
                    mLiveShowGroupChatLayout
                            .addBottomBroadcast(96, bBroadcast);
                    break;
                case 40:
                    GameRoomBroadcast broadcast1 = (GameRoomBroadcast) msg.object;
                    mLiveShowGroupChatLayout.addBottomBroadcastDefault(broadcast1);
                    break;
                case 32:
                    CustomBroadcastMessage.ColoursEggBc egg =
                            (CustomBroadcastMessage.ColoursEggBc) msg.object;
                    mLiveShowGroupChatLayout.addBottomBroadcast(144, egg);
                    break;
            }
        }
    }

    @Override
    public void onReceiveBubbleHit(Object data) {
        if (mQfPraiseAnimationView != null) {
            mQfPraiseAnimationView.onHitsChanged(data);
        }
    }

    /**
     * No-op hooks for coloured-egg events. A subclass overrides them to react to the receive, next
     * and countdown broadcasts routed here.
     */
    protected void onColoursEggReceive() {
    }

    protected void onColoursEggNext() {
    }

    protected void onCutDownEggTime(CustomRoomBroadcastMessage.ColourEggReduceRc object) {
    }

    /**
     * The strip is inflated with a null parent, so its XML layout params are dropped and these
     * explicit params are used: wrap-content width, a fixed height, and left and top margins from
     * dimension resources. Later forecasts only replace the message on the same view.
     */
    protected void showMeteorForecast(CustomBroadcastMessage.MeteorForecastBc bc) {
        if (mMeteorForecastLayout == null) {
            mMeteorForecastLayout =
                    (MeteorForecastLayout) LayoutInflater.from(mActivity)
                            .inflate(R.layout.layout_meteor_forecast_tv, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    getResources().getDimensionPixelSize(R.dimen.px_36));
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.px_10);
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.px_160);
            addView(mMeteorForecastLayout, params);
        }
        mMeteorForecastLayout.setBroadcastMessage(bc);

    }

    @Override
    public void onReceiveExplosionLight(Object data) {

    }

    /**
     * A private message is shown directly if the panel is visible and cached if not. The unread
     * mark on the bottom menu is set when the message was not shown directly and its type is not
     * 1: a visible panel that returns false from handleIncomingMessage, or any cached message.
     * Type 1 messages never light the mark.
     */
    @Override
    public void onReceivePChat(Object chatMsg2) {
        if (chatMsg2 != null && chatMsg2 instanceof UserMessage) {
            UserMessage msg = (UserMessage) chatMsg2;
            initPChatPanel();
            if (mPChatPanel.getVisibility() == View.VISIBLE) {
                LiveChatInfo info = new LiveChatInfo();
                info.userId = msg.uid;
                info.userName = msg.userName;
                if (!mPChatPanel.handleIncomingMessage(toSnapshot(info), msg) && msg.type != 1) {
                    mLiveShowBottomMenuLayout.setNewsIndicate(true);
                }
            } else {
                LiveChatInfo info = new LiveChatInfo();
                info.userId = msg.uid;
                info.userName = msg.userName;
                mPChatPanel.cacheMessage(toSnapshot(info), msg);
                if (msg.type != 1) {
                    mLiveShowBottomMenuLayout.setNewsIndicate(true);
                }
            }
        }
    }


    /**
     * Acts only when isLive() is false. In a game, the game's existence is checked on the server
     * before anything is dispatched. Otherwise type 1 with ifGame goes to another show, type 1
     * with ifCharge goes to the charged show, and every other case is passed on as
     * anchor_status_change.
     */
    private void dealAnchorStatusBroadcast(CustomRoomBroadcastMessage.AnchorStatusChangeBC bc) {
        if (!getLiveDataManager().isLive()) {
            if (getLiveDataManager().isInGame()) {
                checkGameExist(bc);
            } else {
                if (bc.ifGame == 1
                        && bc.type == 1) {
                    EventCenter.getInstance().dispatchGlobal("enter_other_show",
                            getLiveDataManager().getRoomId(), true);
                } else if (bc.ifCharge == 1
                        && bc.type == 1) {
                    EventCenter.getInstance().dispatchGlobal("go_charge_live_show", bc);
                } else {
                    EventCenter.getInstance().dispatchGlobal("anchor_status_change", bc);
                }
            }
        }
    }

    /**
     * Marks the game as running. On type 0 a game-room cover shows its anchor-over tips before the
     * status change is dispatched. On type 1 only a non-game room switches to the other show.
     */
    private void dealGameGoing(CustomRoomBroadcastMessage.AnchorStatusChangeBC bc) {
        getLiveDataManager().setGameRunning(true);
        if (bc.type == 0) {
            if ((this instanceof LiveGameShowCoverLayout)
                    && getLiveDataManager().isGameRoom()) {
                ((LiveGameShowCoverLayout) this).showAnchorOverTipsLayout();
            }
            EventCenter.getInstance().dispatchGlobal("anchor_status_change", bc);
        } else if (bc.type == 1) {
            if (!getLiveDataManager().isGameRoom()) {
                EventCenter.getInstance().dispatchGlobal("enter_other_show",
                        getLiveDataManager().getRoomId(), true);
            }
        }
    }

    /**
     * Marks the game as not running. Type 0 dispatches the status change and type 1 switches to
     * the other show for the current room.
     */
    private void dealGameNoExist(CustomRoomBroadcastMessage.AnchorStatusChangeBC bc) {
        getLiveDataManager().setGameRunning(false);
        if (bc.type == 0) {
            EventCenter.getInstance().dispatchGlobal("anchor_status_change", bc);
        } else if (bc.type == 1) {
            EventCenter.getInstance().dispatchGlobal("enter_other_show",
                    getLiveDataManager().getRoomId(), true);
        }
    }

    /**
     * Asks the server for the room's running game. A success means the game is still going, error
     * 50000 means it no longer exists, and any other error dispatches nothing, so the status
     * change is dropped.
     */
    private void checkGameExist(final CustomRoomBroadcastMessage.AnchorStatusChangeBC bc) {
        LiveApi.getRunningGame(new ResponseCallback<RunningGameBean>() {
            @Override
            public void onSuccess(RunningGameBean data) throws Exception {
                super.onSuccess(data);
                dealGameGoing(bc);
            }

            @Override
            public void onError(int err, String msg) throws Exception {
                super.onError(err, msg);
                switch (err) {
                    case 50000: // 游戏不存在
                        dealGameNoExist(bc);
                        break;
                }
            }

        }, getLiveDataManager().getRoomId());
    }

    /**
     * Room broadcasts pass through two switches on acType. The first switch displays or acts on
     * the message. The second caches or reports the game-room codes 70, 71 and 72 and runs after
     * the first, so code 71 is both shown and cached. Case 32 returns early when hits are blocked,
     * which also skips the second switch, though 32 is not in it.
     */
    @Override
    public void onReceiveRoomBroadcast(Object data) {
        if (data instanceof CustomRoomBroadcastMessage) {
            CustomRoomBroadcastMessage msg = (CustomRoomBroadcastMessage) data;
            switch (msg.acType) {
                case 16:
                    CustomRoomBroadcastMessage.RedPackageBroadcast packageBroadcast =
                            (CustomRoomBroadcastMessage.RedPackageBroadcast)
                                    msg.object;
                    packageBroadcast.type = 22;
                    addRedEnvelope(packageBroadcast);
                    break;
                case 26:
                    CustomRoomBroadcastMessage.AuthoriseAdminBC bc =
                            (CustomRoomBroadcastMessage.AuthoriseAdminBC)
                                    msg.object;
                    // The admin-grant message is named after the anchor and typed 103 before it
                    // reaches group chat.
                    bc.type = 103;
                    bc.tUserName = getLiveDataManager().getAnchorName();
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, bc);
                    break;
                case 27:
                    CustomRoomBroadcastMessage.AdminActionBC bc1 =
                            (CustomRoomBroadcastMessage.AdminActionBC)
                                    msg.object;
                    // Every admin action is shown in chat typed 104, but only handleType 2 goes on
                    // to the kick check in ifBeenKicked.
                    bc1.type = 104;
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, bc1);
                    if (bc1.handleType == 2) {// 踢人
                        ifBeenKicked(bc1);
                    }
                    break;
                case 32:
                    if (mTopListener != null && mTopListener.isHitBlocked()) {
                        return;
                    }
                    CustomRoomBroadcastMessage.GiftSequenceHitBroadcast hitBroadcast =
                            (CustomRoomBroadcastMessage.GiftSequenceHitBroadcast)
                                    msg.object;
                    // A non-numeric gift id becomes -1 before the special-id check. Only gifts
                    // that are not special reach the hit box, which is created or refilled on
                    // demand.
                    if (!GiftMessage.isSpecialGiftId(TextWidthUtils.isNumeric(hitBroadcast.giftId) ? Integer.parseInt(hitBroadcast.giftId) : -1)) {
                        initHitBox();
                        mLiveSequenceHitBox.enqueueHit(new GiftHitBean(hitBroadcast));
                    }
                    break;
                case 47:
                    CustomRoomBroadcastMessage.ShareAwardBroadcast awardBroadcast =
                            (CustomRoomBroadcastMessage.ShareAwardBroadcast)
                                    msg.object;
                    awardBroadcast.type = 47;
                    // Rewards are applied locally only when the broadcast's nickname equals the
                    // stored nickname. Award 2 adds awardNum stars to LiveDataManager and award 1
                    // dispatches SHARED_ADD_STAR. The chat line is shown for everyone.
                    if (TextUtils.equals(awardBroadcast.nickname, UserPrefs.getNickname())) {
                        if (awardBroadcast.award == 2) { // 增加星豆
                            LiveDataManager.getInstance().addStars(awardBroadcast.awardNum);
                        } else if (awardBroadcast.award == 1) {
                            EventCenter.getInstance()
                                    .dispatchGlobal("SHARED_ADD_STAR");
                        }
                    }
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, awardBroadcast);
                    break;
                case 51:
                    if (msg.object != null
                            && (msg.object instanceof CustomRoomBroadcastMessage.SuperFansBroadcast)) {
                        CustomRoomBroadcastMessage.SuperFansBroadcast fansBroadcast =
                                (CustomRoomBroadcastMessage.SuperFansBroadcast) msg.object;
                        fansBroadcast.type = 51;
                        fansBroadcast.tUserName = getLiveDataManager().getAnchorName();
                        fansBroadcast.tUserId = getLiveDataManager().getAnchorUid();
                        mLiveShowGroupChatLayout.handleIncomingMessage(null, fansBroadcast);
                    }
                    break;
                case 83:
                    if (msg.object != null && msg.object instanceof GameRoomBroadcast) {
                        GameRoomBroadcast broadcast = (GameRoomBroadcast) msg.object;
                        mLiveShowGroupChatLayout.addBottomBroadcastDefault(broadcast);
                    }
                    break;
                case 80:
                    // A lucky-gift room broadcast is typed 56, shown in chat, and also added to
                    // the lucky-gift strip.
                    CustomRoomBroadcastMessage.LuckyGiftRoomBc giftRoomBc =
                            (CustomRoomBroadcastMessage.LuckyGiftRoomBc) msg.object;
                    giftRoomBc.type = 56;
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, giftRoomBc);
                    showLuckGiftRoad(giftRoomBc);
                    break;
                case 101:
                    CustomRoomBroadcastMessage.SuperFansBroadcast fansBroadcast =
                            (CustomRoomBroadcastMessage.SuperFansBroadcast) msg.object;
                    fansBroadcast.type = 16;
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, fansBroadcast);
                    break;
                case 28:
                    dealAnchorStatusBroadcast((CustomRoomBroadcastMessage.AnchorStatusChangeBC) msg.object);
                    break;
                case 22:
                    CustomRoomBroadcastMessage.FanLevelChangeBc bcc = (CustomRoomBroadcastMessage.FanLevelChangeBc) msg.object;
                    // The fan level is stored only for the current user; changes for other users
                    // are ignored.
                    if (TextUtils.equals(bcc.uid, getLiveDataManager().getUserId())) {
                        getLiveDataManager().setUserFanLevel(bcc.uLevel);
                    }
                    break;
                case 11:
                    // Level rises are shown in chat typed 15. The level dialog opens only when the
                    // uid matches the stored user id.
                    CustomBroadcastMessage.LevelRiseBroadcast levelUp = (CustomBroadcastMessage.LevelRiseBroadcast) msg.object;
                    levelUp.type = 15;
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, levelUp);
                    if (TextUtils.equals(levelUp.uid, UserPrefs.getUserId())) {
                        new LevelRiseDialog(this).showLevel(levelUp.levelNew);
                    }
                    break;

                case 66:
                    onColoursEggReceive();
                    break;
                // 倒计时
                case 64:
                    if (msg.object != null && msg.object instanceof CustomRoomBroadcastMessage.ColourEggReduceRc) {
                        CustomRoomBroadcastMessage.ColourEggReduceRc rc1 =
                                (CustomRoomBroadcastMessage.ColourEggReduceRc) msg.object;
                        onCutDownEggTime(rc1);
                    }
                    break;
                case 71:
                    // The payload here is raw JSON, which is wrapped into an answers object named
                    // after the anchor. The second switch below then also treats the same message
                    // as a cacheable game broadcast.
                    CustomRoomBroadcastMessage.AnchorPublishedAnswers anchorPublishedAnswers =
                            new CustomRoomBroadcastMessage.AnchorPublishedAnswers((JSONObject) msg.object);
                    anchorPublishedAnswers.userName = getLiveDataManager().getAnchorName();
                    anchorPublishedAnswers.type = 71;
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, anchorPublishedAnswers);
                    break;
                case 9:
                    CustomRoomBroadcastMessage.DemandOrderBroadcast orderBroadcast =
                            (CustomRoomBroadcastMessage.DemandOrderBroadcast)
                                    msg.object;
                    orderBroadcast.type = 25;
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, orderBroadcast);
                    break;
                case 75://游戏直播间检查
                    if (msg.object != null && msg.object instanceof CustomRoomBroadcastMessage.GameRoomInfo) {
                        CustomRoomBroadcastMessage.GameRoomInfo gameInfo = (CustomRoomBroadcastMessage.GameRoomInfo) msg.object;
                        dealGameReceiveInfo(gameInfo);
                    }
                    break;
                case 98:
                    DigMessage digMessage = (DigMessage) msg.object;
                    digMessage.type = 98;
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, digMessage);
                    break;
                case 84:
                    CustomRoomBroadcastMessage.AnniversaryVoteBroadcast vote =
                            (CustomRoomBroadcastMessage.AnniversaryVoteBroadcast) msg.object;
                    vote.type = 84;
                    // A vote is shown only when it has a nickname and a uid equal to the anchor's
                    // uid, so votes for other anchors are dropped.
                    if (!TextUtils.isEmpty(vote.nickName) && !TextUtils.isEmpty(vote.uid)
                            && vote.uid.equals(getLiveDataManager().getAnchorUid())) {
                        mLiveShowGroupChatLayout.handleIncomingMessage(null, vote);
                    }
                    break;
                case 85:
                    if (mTopListener != null) {
                        mTopListener.handleTopMessage(msg.object);
                    }
                    break;
                case 86:
                    if (msg.object != null
                            && msg.object instanceof CustomRoomBroadcastMessage.CelebrationPopularityRc) {
                        CustomRoomBroadcastMessage.CelebrationPopularityRc popularityRc =
                                (CustomRoomBroadcastMessage.CelebrationPopularityRc) msg.object;
                        popularityRc.type = 86;
                        mLiveShowGroupChatLayout.handleIncomingMessage(null, popularityRc);
                    }
                    break;
                case 55:
                    CustomRoomBroadcastMessage.UserGetAnniverVoteBroadcast userVote =
                            (CustomRoomBroadcastMessage.UserGetAnniverVoteBroadcast) msg.object;
                    userVote.type = 55;
                    if (!TextUtils.isEmpty(userVote.nickName)) {
                        mLiveShowGroupChatLayout.handleIncomingMessage(null, userVote);
                    }
                    break;
                case 70:
                case 72:
                    break;
                case 90:
                    CustomRoomBroadcastMessage.RoomConfRc rc =
                            (CustomRoomBroadcastMessage.RoomConfRc)
                                    msg.object;
                    if (rc != null) {
                        RoomConfInfo info =
                                RoomInfoManager.getInstance().getRoomConfInfo();
                        if (info != null) {
                            if (!TextUtils.isEmpty(rc.flyScreen)) {
                                info.setFlyScreen(
                                        rc.flyScreen);
                            }
                            if (!TextUtils.isEmpty(rc.broadcast)) {
                                info.setBroadcast(
                                        rc.broadcast);
                            }
                        }
                    }
                    break;
                // An existing PK display is updated in place. Otherwise showPkGameLayout tries to
                // create it, and that first process update is not passed to it. For reqType 1 a
                // chat event is added whose flag tells whether the process came from the anchor.
                case 100://pk游戏相关
                    GameProcessInfo gameProcessInfo = (GameProcessInfo) msg.object;
                    if (mPkGameDisplay != null) {
                        mPkGameDisplay.updateProcess(gameProcessInfo);
                    } else {
                        showPkGameLayout();
                    }
                    if (gameProcessInfo.reqType == 1) {
                        CustomRoomBroadcastMessage.PKGameEventRc eventRc = new CustomRoomBroadcastMessage.PKGameEventRc(gameProcessInfo, TextUtils.equals(gameProcessInfo.from, getLiveDataManager().getAnchorUid()));
                        eventRc.type = 100;
                        mLiveShowGroupChatLayout.handleIncomingMessage(null, eventRc);
                    }
                    break;
                case 103://2017周年
                    CustomRoomBroadcastMessage.Anniversary2017Broadcast anni2017 =
                            (CustomRoomBroadcastMessage.Anniversary2017Broadcast) msg.object;
                    anni2017.type = 106;
                    if (!TextUtils.isEmpty(anni2017.userName)) {
                        mLiveShowGroupChatLayout.handleIncomingMessage(null, anni2017);
                    }
                    break;
            }

            // For codes 70, 71 and 72 in a game room while not live, the message is kept in
            // gameBroadcasts when message caching is on, or reported through EventReporter with
            // the payload's string form when it is off.
            switch (msg.acType) {
                case 70:
                case 71:
                case 72:
                    if (!getLiveDataManager().isLive() &&
                            getLiveDataManager().isGameRoom()) {
                        if (getLiveDataManager().isMessageCacheEnabled()) {
                            getLiveDataManager().gameBroadcasts.add(msg);
                        } else {
                            EventReporter.report(msg.acType, msg.object.toString());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * status 1 switches the room to game mode. status 2 while not live builds a status change
     * whose type is 1 in a game room and 0 otherwise, and sends it through
     * dealAnchorStatusBroadcast. status 3 builds a styled toast announcing the coming game.
     */
    private void dealGameReceiveInfo(CustomRoomBroadcastMessage.GameRoomInfo gameInfo) {
        if (gameInfo.status == 1) {
            EventCenter.getInstance().dispatchGlobal("switch_live_game");
        } else if (gameInfo.status == 2) {
            if (!getLiveDataManager().isLive()) {
                CustomRoomBroadcastMessage.AnchorStatusChangeBC bc =
                        new CustomRoomBroadcastMessage.AnchorStatusChangeBC();
                ToastUtil.show("");
                bc.type = getLiveDataManager().isGameRoom() ? 1 : 0;
                dealAnchorStatusBroadcast(bc);
            }
        } else if (gameInfo.status == 3) {
            // When the notice icon exists, the '*' of "* " is replaced by a centred image span
            // covering one character, from start to start + 1, and the space stays as a gap. The
            // game title is then added after the fixed prefix and coloured with a fixed colour int
            // over exactly its own length.
            SpannableStringBuilder span = new SpannableStringBuilder();
            Drawable icon = getResources().getDrawable(R.drawable.ic_game_room_notice);
            if (icon != null) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                int start = span.length();
                span.append("* ");
                span.setSpan(new CenteredImageSpan(icon), start,
                        start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            span.append("下场即将切换为游戏");
            int start = span.length();
            String t = "" + gameInfo.gameTitle + "";
            span.append(t);
            span.setSpan(new ForegroundColorSpan(-3433372), start,
                    start + t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.append(",请大家做好准备！");
            ToastUtil.showSpannable(span);
        }

    }


    /**
     * Built once with wrap-content size and margins of 177dp from the top and 5dp from the left,
     * converted with DensityUtil. Each broadcast is then queued on the same strip.
     */
    protected void showLuckGiftRoad(CustomRoomBroadcastMessage.LuckyGiftRoomBc bc) {
        if (mLuckyGiftInfoLayout == null) {
            mLuckyGiftInfoLayout = new LuckyTextLayout(mActivity);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtil.dp2px(mActivity, 177.0F);
            params.leftMargin = DensityUtil.dp2px(mActivity, 5.0F);
            addView(mLuckyGiftInfoLayout, params);
        }
        mLuckyGiftInfoLayout.addLuckyGift(bc);
    }

    /**
     * A chance count of 0 is ignored; any other count opens the shake fragment for the current
     * room with the bean.
     */
    protected void handlerShakeChancesBc(ShakeBean shakeBean) {
        if (shakeBean != null && shakeBean.num != 0) {
            ShakeFragment.showShake(mActivity, shakeBean, LiveDataManager.getInstance().getRoomId());
        }
    }

    /**
     * Builds an animation bean from the message's text, sender name, message type, avatar and
     * level, and passes it to the subclass queue.
     */
    @Override
    public void onReceiveFlyScreen(Object data) {
        if (data != null) {
            UserMessage flyScreenMsg = (UserMessage) data;
            FlyScreenAnimBean flyScreenAnimBean =
                    new FlyScreenAnimBean(flyScreenMsg.msg, flyScreenMsg.userName,
                            flyScreenMsg.msgType, flyScreenMsg.avatar, flyScreenMsg.getLevel());
            addFlyScreenTask(flyScreenAnimBean);
        }
    }

    /**
     * A String payload opens the reused violation dialog, but only while live. With force set, its
     * button finishes the show and any background music on the streamer stops. A UserMessage
     * payload with force shows a toast and finishes after a 1000 delay; without force it is shown
     * in group chat. A String arriving while not live does nothing.
     */
    @Override
    public void onReceiveMonitor(Object data, boolean force) {
        if ((data instanceof String) && getLiveDataManager().isLive()) {
            String anchorStr = (String) data;
            if (mViolationDialog == null) {
                mViolationDialog = new ViolationDialog(mActivity);
            }
            mViolationDialog.setAnchorName(getLiveDataManager().getAnchorName());
            mViolationDialog.setMsgContent(anchorStr);
            mViolationDialog.show();
            if (force) {
                mViolationDialog.setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        mViolationDialog.dismiss();
                        EventCenter.getInstance().dispatchGlobal("live_show_finish",
                                true);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                if (StreamManager.getStreamer() != null) {
                    StreamManager.getStreamer().stopBgm();
                }
            }
        } else if (data instanceof UserMessage) {
            if (force) {
                delayFinish(1000, "\u4f60\u88ab\u8e22\u51fa\u76f4\u64ad\u95f4");
            } else {
                mLiveShowGroupChatLayout.handleIncomingMessage(null, (UserMessage) data);
            }
        }
    }

    @Override
    public void onReceiveRoomForbidden() {
        // The current user being the anchor is skipped. Viewers get a dialog that cannot be
        // cancelled by back or outside touch, and its only button ends the show.
        if (!TextUtils.equals(getLiveDataManager().getAnchorUid(),
                UserPrefs.getUserId())) {
            if (mRoomForbiddenDialog == null && getContext() != null) {
                mRoomForbiddenDialog = new LiveRoomFobiddenDialog(getContext(), R.string.sure);
                mRoomForbiddenDialog.setCancelable(false);
                mRoomForbiddenDialog.setCanceledOnTouchOutside(false);
                mRoomForbiddenDialog.setOneButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        mRoomForbiddenDialog.dismiss();
                        EventCenter.getInstance().dispatchGlobal("live_show_finish",
                                true);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                mRoomForbiddenDialog.setHintText("\u8be5\u76f4\u64ad\u95f4\u5df2\u5931\u6548");
            }
            mRoomForbiddenDialog.show();
        }
    }

    @Override
    public void onReceiveBroadcast(Object data) {
        if (data != null && mLiveShowGroupChatLayout != null) {
            BroadcastMessage msg = (BroadcastMessage) data;
            mLiveShowGroupChatLayout.addBottomBroadcast(32, msg);
        }
    }

    /**
     * Only a result of "03" shows a toast. optString returns an empty string for a missing key, so
     * equals here does not throw on a missing result.
     */
    @Override
    public void onReceiveErrorMsg(Object data) {
        JSONObject jsonObject = (JSONObject) data;
        String result = jsonObject.optString("result");
        String msgError = jsonObject.optString("reason");
        if (result.equals("03")) {
            ToastUtil.show(msgError);
        }
    }

    /**
     * The tip is stored only when retry is exactly 2 and the payload is a String; other retry
     * values are ignored.
     */
    @Override
    public void onReceiveTipAnchor(Object data, int retry) {
        if (retry == 2) {
            if (data != null) {
                if (data instanceof String) {
                    String tip = (String) data;
                    getLiveDataManager().setAnchorTip(tip);
                }
            }
        }
    }

    protected abstract void showMoreMenuLayout();

    /**
     * The fan count is stored only when the string is non-empty and numeric, which keeps
     * Integer.parseInt away from text input.
     */
    @Override
    public void onReceiveFansNum(Object data) {
        if (data != null) {
            String fansNum = (String) data;
            if (!TextUtils.isEmpty(fansNum) && TextWidthUtils.isNumeric(fansNum)) {
                getLiveDataManager().setAnchorFan(Integer.parseInt(fansNum));
            }
        }
    }

    /**
     * Every guard message updates the room's bean sum and the top menu's rank coin. It appears in
     * chat only when isChat is 1, and it is named after the anchor first.
     */
    @Override
    public void onReceiveGuard(Object data) {
        if (data != null && data instanceof UserGuardMessage) {
            UserGuardMessage msg = (UserGuardMessage) data;
            msg.tUserName = getLiveDataManager().getAnchorName();
            RoomInfoManager.getInstance().setBeanSum(msg.bean);
            if (msg.isChat == 1) {
                mLiveShowGroupChatLayout.handleIncomingMessage(null, msg);
            }
            if (mLiveShowTopMenuLayout != null) {
                mLiveShowTopMenuLayout.updateRank(msg.coin);
            }
        }
    }

    /**
     * The viewer count string is stored in LiveDataManager and shown on the top menu as received,
     * without parsing.
     */
    @Override
    public void onReceiveViewsNum(Object data) {
        if (data != null) {
            getLiveDataManager().setWatch2((String) data);
            if (mLiveShowTopMenuLayout != null) {
                mLiveShowTopMenuLayout.setOnlineCount((String) data);
            }
        }
    }

    /**
     * A gift from the current user that is not a special gift only updates the rank, because
     * onSendGift has already added the chat line and played the animation when it was sent
     * locally. Every other gift updates the rank, appears in chat and plays.
     */
    @Override
    public void onReceiveGift(Object msg) {
        if (msg != null && msg instanceof GiftMessage) {
            GiftMessage giftMessage = (GiftMessage) msg;
            if (getLiveDataManager() != null) {
                if (TextUtils.equals(giftMessage.uid, getLiveDataManager().getUserId())
                        && !GiftMessage.isSpecialGiftId(giftMessage.giftId)) {
                    mLiveShowTopMenuLayout.updateRank(giftMessage.coin);
                } else {
                    if (mLiveShowTopMenuLayout != null) {
                        mLiveShowTopMenuLayout.updateRank(giftMessage.coin);
                    }
                    addGiftMsg2ChatPanel(giftMessage);
                    playGiftAnim(giftMessage);
                }
            }
        }
    }

    /**
     * Only acType 1 is handled. The danmaku view is inflated from its ViewStub the first time, and
     * the field then keeps the inflated view because the stub is no longer in the hierarchy. If
     * the stub is missing, the text is dropped.
     */
    @Override
    public void onReceivePirateRedPacketEvent(Object data) {
        if (data != null) {
            JSONObject packet = (JSONObject) data;
            int acType = packet.optInt("acType");
            switch (acType) {
                case 1: // 处理弹幕
                    String text = packet.optString("message");
                    if (mLivePirateDanmakuView == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.danmuku_layout);
                        if (stub != null) {
                            mLivePirateDanmakuView = (LivePirateDanmakuView) stub.inflate();
                        }
                    }
                    if (mLivePirateDanmakuView != null) {
                        mLivePirateDanmakuView.addDanmaku(text);
                    }
                    break;
            }
        }
    }

    /**
     * A ChatData.Send from the input dialog is first converted to LiveChatInfo. Nothing is sent
     * before a chat manager exists or when the object is neither type.
     */
    @Override
    public void onSendGroupMsg(Object msg) {
        msg = fromSend(msg);
        if (mPomeloManager != null && msg instanceof LiveChatInfo) {
            LiveChatInfo info = (LiveChatInfo) msg;
            mPomeloManager.sendGroupMsg(info.content, info.userId, info.userName);
        }
    }

    @Override
    public void onSendPChat(Object msg) {
        msg = fromSend(msg);
        if (mPomeloManager != null && msg instanceof LiveChatInfo) {
            LiveChatInfo info = (LiveChatInfo) msg;
            // A private line with no target user id goes to the anchor; the pomelo session from
            // LiveDataManager goes with it.
            String to = info.userId == null ? getLiveDataManager().getAnchorUid() : info.userId;
            mPomeloManager.sendPChatMsg(to, getLiveDataManager().getPomeloSession(), info.userName,
                    info.content);
        }
    }

    /**
     * The chat input posts its line as a ChatData.Send; the sends above read it as a LiveChatInfo.
     */
    private static Object fromSend(Object msg) {
        // Objects that are not a ChatData.Send are returned unchanged, so callers still need their
        // own instanceof check.
        if (!(msg instanceof ChatData.Send)) {
            return msg;
        }
        ChatData.Send send = (ChatData.Send) msg;
        LiveChatInfo info = new LiveChatInfo();
        info.chatType = send.type;
        info.content = send.msg;
        info.userId = send.tuid;
        info.userName = send.tUserName;
        return info;
    }

    /**
     * Gift animation is played by the outer owner; with no top listener set, the animation is
     * skipped and the chat line still appears.
     */
    private void playGiftAnim(GiftMessage giftMessage) {
        if (mTopListener != null) {
            mTopListener.playGiftAnim2(giftMessage);
        }
    }

    @Override
    public void onSendGift(Object msg) {
        if (msg != null && msg instanceof GiftMessage) {
            GiftMessage giftMessage = (GiftMessage) msg;
            addGiftMsg2ChatPanel(giftMessage);
            playGiftAnim(giftMessage);
        }
    }

    @Override
    public void onReceiveGroupChat(Object msg) {
        handlerUserMessageObj(msg);
    }

    /**
     * Guest chat is passed on only when it is a UserMessage; group chat goes on unchecked because
     * handlerUserMessageObj checks the type itself.
     */
    @Override
    public void onReceiveGuestChat(Object msg) {
        if (msg != null && msg instanceof UserMessage) {
            handlerUserMessageObj(msg);
        }
    }

    /**
     * Sent on only while live, as the STREAM_CONFIG_CHANGE global event; the payload is not used.
     */
    @Override
    public void onReceiveStreamConfigChange(Object data) {
        if (getLiveDataManager().isLive()) {
            EventCenter.getInstance().dispatchGlobal(
                    "STREAM_CONFIG_CHANGE");
        }
    }

    /**
     * Handled only while live. The PK display sees every request first, so it can react even to
     * reqTypes the switch ignores.
     */
    @Override
    public void onReceiveLinkVideo(Object data) {
        if (getLiveDataManager().isLive() && data != null && data instanceof LinkVideoMessage) {
            Logger.log("xx", "onReceiveLinkVideo --");
            LinkVideoMessage message = (LinkVideoMessage) data;
            if(mPkGameDisplay!=null){
                mPkGameDisplay.handleLinkOperate(message.reqType,message.resp);
            }
            switch (message.reqType) {
                case 1:
                    Logger.log("xx", "REQ_TYPE_APPLY --");
                    // A new apply is ignored while a link is in progress. Otherwise page
                    // orientation is locked by dispatching false and the caller's avatar appears.
                    if (!getLiveDataManager().isLinkInProgress()) {
                        EventCenter.getInstance().dispatchGlobal("toggle_page_orientation",
                                false);
                        showLinkCall(message);
                    }
                    break;
                case 5:
                    // A cancel stops the pending auto-reject task 16 before removing the avatar,
                    // so the timeout cannot later answer a call that is already gone.
                    Logger.log("xx", "REQ_TYPE_CANCEL --");
                    ToastUtil.show("\u4e3b\u64ad\u53d6\u6d88\u8fde\u9ea6");
                    TaskScheduler.getInstance().cancelTask(16);
                    dismissLinkCall();
                    break;
                case 2:
                    Logger.log("xx", "REQ_TYPE_ANSWER --" + message.resp);
                    LinkVideoManager.getInstance().setMuted(true);
                    handleLinkAnswer(message);
                    break;
                case 3:
                    // On begin the link is unmuted, and the shared link data gets the joined room,
                    // this room, the hId, the type and a new handler before startLink. Any earlier
                    // values in that shared object are overwritten.
                    Logger.log("xx", "REQ_TYPE_BEGIN --");
                    LinkVideoManager.getInstance().setMuted(false);
                    LinkVideoData videoData = LinkVideoManager.getInstance().getLinkData();
                    videoData.mJoinRoomId = message.roomId;
                    videoData.mSelfRoomId = getLiveDataManager().getRoomId();
                    videoData.hId = message.hId;
                    videoData.type = message.type;
                    videoData.mHandler = new DradaNorHandler();
                    LinkVideoManager.getInstance().startLink(videoData);
                    break;
                case 4:
                    Logger.log("xx", "REQ_TYPE_END --");
                    LinkVideoManager.getInstance().stopLinkVideo();
                    ToastUtil.show("");
                    break;
            }
        }
    }

    /**
     * Game events are handled only while in a game. The cast requires mActivity to be an androidx
     * FragmentActivity, because GameEvent.processEvent takes that type.
     */
    @Override
    public void onReceiveGameEvent(Object data) {
        if (getLiveDataManager().isInGame()) {
            JSONObject json = (JSONObject) data;
            int acType = json.optInt("acType");
            GameEvent.processEvent((androidx.fragment.app.FragmentActivity) mActivity, acType, json);
        }
    }

    @Override
    public void onReceivePKEvent(Object data) {
    }

    /**
     * Only a rejection (resp 0) shows a dialog with the answering anchor's name; every other
     * response is handled by the link start or end requests.
     */
    private void handleLinkAnswer(LinkVideoMessage data) {
        switch (data.resp) {
            case 0:// 拒绝
                final ConfirmDialog dialog = new ConfirmDialog(getContext(),
                        R.string.kindly_reminder, R.string.sure);
                dialog.setMessage(data.aName + " \u5df2\u62d2\u7edd\u4f60\u7684\u8fde\u9ea6\u8bf7\u6c42");
                dialog.setSingleListener(new ConfirmDialog.ConfirmDialogSingleListener() {
                    @Override
                    public void onSingleClickListener() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Dialog that cannot be closed by touching outside, with no dim behind it. The left button
     * rejects with 0 and tells the PK display through handleLinkOperate(5, 0); the right button
     * accepts with 1. Both send the answer before dismissing.
     */
    private void handleLinkApply(final LinkVideoMessage message) {
        final LinkApplyDialog dialog =
                new LinkApplyDialog(getContext(), "", R.string.confuse, R.string.agree);
        dialog.setOutsideCancelable(false); // 不允许点击外部关闭
        dialog.setDimAmount(0.0F);//去除阴影
        dialog.setLinkInfo(message);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClickListener() {//拒绝
                answerForLink(message.hId, 0);
                dialog.dismiss();
                if(mPkGameDisplay!=null){
                    mPkGameDisplay.handleLinkOperate(5, 0);
                }
            }

            @Override
            public void onRightClickListener() {//答应
                answerForLink(message.hId, 1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * The first argument gets the message's hId. A rejection unlocks page orientation before the
     * answer is sent. On error the message, or an empty string if there is none, is shown and
     * logged.
     */
    private void answerForLink(long roomId, int accept) {
        if (accept == 0) {
            EventCenter.getInstance().dispatchGlobal("toggle_page_orientation", true);
        }
        LinkVideoApi.answerLink(roomId, accept, new ResponseCallback<AnswerLinkData>() {
            @Override
            public void onSuccess(AnswerLinkData data) throws Exception {
                onAnswerSuccess(String.valueOf(data));
            }

            public void onAnswerSuccess(String msg) throws Exception {
                Logger.log("xx", "onSuccess " + msg);
            }

            @Override
            public void onError(int err, String msg) throws Exception {
                if (TextUtils.isEmpty(msg)) {
                    msg = "";
                }
                ToastUtil.show(msg);
                Logger.log("xx", "onErr " + err + "::" + msg);
            }

            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                ToastUtil.show("");
                Logger.log("xx", "onFail " + e + "::");
            }
        });
    }


    /**
     * The avatar view and its params (fixed square, bottom-right, with margins) are made once.
     * Each apply loads the caller's avatar and cancels any earlier timeout. The view is removed
     * before it is added again, because addView throws IllegalStateException for a view that
     * already has a parent. The message is then stored in the tag and auto-reject task 16 is
     * scheduled with a delay of 28000.
     */
    private void showLinkCall(final LinkVideoMessage data) {
        if (mLinkCallAvatar == null) {
            mLinkCallAvatar = new AnimatedCircleImageView(mActivity);

            // A tap cancels the auto-reject, reads the pending message back from the tag, unmutes
            // the link and opens the apply dialog before the avatar is removed.
            mLinkCallAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    TaskScheduler.getInstance().cancelTask(16);
                    LinkVideoMessage data =
                            (LinkVideoMessage) mLinkCallAvatar.getTag(
                                    R.id.link_call_avatar);
                    LinkVideoManager.getInstance().setMuted(false);
                    handleLinkApply(data);
                    dismissLinkCall();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            int size = getResources().getDimensionPixelSize(R.dimen.px_120);
            mAvatarParams = new LayoutParams(size, size);
            mAvatarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mAvatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mAvatarParams.bottomMargin =
                    getResources().getDimensionPixelSize(R.dimen.px_240);
            mAvatarParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.px_50);
        }
        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(data.avatar, mLinkCallAvatar);
        TaskScheduler.getInstance().cancelTask(16);
        removeView(mLinkCallAvatar);
        mLinkCallAvatar.setTag(R.id.link_call_avatar, data);
        addView(mLinkCallAvatar, mAvatarParams);
        TaskScheduler.getInstance().schedule(16, new Runnable() {
                    @Override
                    public void run() {
                        answerForLink(data.hId, 0);
                        dismissLinkCall();
                    }
                }, 28000);
    }

    /**
     * Removal is posted to the view's queue, so it runs on the UI thread even when this is called
     * from the scheduler's task. Clearing the tag drops the reference to the old message.
     */
    private void dismissLinkCall() {
        if (mLinkCallAvatar != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mLinkCallAvatar.setTag(R.id.link_call_avatar, null);
                    removeView(mLinkCallAvatar);
                }
            });
        }
    }

    /**
     * Only non-live clients act on this. The message's room id is wrapped in a PreLoadInfo and
     * sent with its status as link_video_begin_end.
     */
    @Override
    public void onReceiveAuLinkVideo(Object data) {
        if (!getLiveDataManager().isLive() && data != null
                && data instanceof LinkVideoAuMessage) {
            Logger.log("xx", "onReceiveAuLinkVideo --");
            LinkVideoAuMessage message = (LinkVideoAuMessage) data;
            PreLoadInfo info = new PreLoadInfo();
            info.setRoomId(message.roomId);
            EventCenter.getInstance().dispatchGlobal("link_video_begin_end", message.status,
                    info);
        }

    }

    /**
     * reqType 1 adds the user to the link list, and 4 and 6 remove them by user id. reqType 2
     * starts playback of the given stream name and URL through link_video_begin_end with 1, and 3
     * ends it with 0.
     */
    @Override
    public void onReceiveLinkAudio(Object data) {
        if (data != null && data instanceof LinkAudioMessage) {
            Logger.log("xx", "onReceiveLinkAudio --");
            LinkAudioMessage message = (LinkAudioMessage) data;
            switch (message.reqType) {
                case 1:
                    EventCenter.getInstance().dispatchGlobal("user_link_list_fresh", true,
                            new UserLinkMeta(message.userId, message.nickName, message.avatar,
                                    message.level, 0));
                    break;
                case 2:
                    PreLoadInfo info = new PreLoadInfo();
                    info.streamName = message.streamName;
                    info.setrUrl(message.rUrl);
                    EventCenter.getInstance().dispatchGlobal("link_video_begin_end", 1, info);
                    break;
                case 4:
                    EventCenter.getInstance().dispatchGlobal("user_link_list_fresh", false,
                            message.userId);
                    break;
                case 3:
                    EventCenter.getInstance().dispatchGlobal("link_video_begin_end", 0);
                    break;
                case 6:
                    EventCenter.getInstance().dispatchGlobal("user_link_list_fresh", false,
                            message.userId);
                    break;
            }
        }
    }

    @Override
    public void onReceivePrivateRoom(Object data) {
        // Acts only when not live. A private-room message for the current showSeq becomes a status
        // change with pushType "3", the live flag and the audio and stream URLs. A message for any
        // other showSeq finishes the show after a 1000 delay.
        if (!getLiveDataManager().isLive() && data != null && data instanceof PrivateRoomMessage) {
            PrivateRoomMessage message = (PrivateRoomMessage) data;
            if (TextUtils.equals(message.showSeq, getLiveDataManager().getShowSeq())) {
                CustomRoomBroadcastMessage.AnchorStatusChangeBC bc =
                        new CustomRoomBroadcastMessage.AnchorStatusChangeBC();
                bc.pushType = "3";
                bc.type = message.live;
                bc.audio = message.audioUrl;
                bc.rUrl = message.rUrl;
                EventCenter.getInstance().dispatchGlobal("anchor_status_change", bc);
            } else {
                delayFinish(1000, "");
            }
        }
    }


    /**
     * Shows the toast at once and dispatches live_show_finish after the given delay through the
     * view's postDelayed, so the view must still be attached for the finish to run.
     */
    private void delayFinish(long delay, final String msg) {
        ToastUtil.show(msg);
        postDelayed(new Runnable() {

            @Override
            public void run() {
                EventCenter.getInstance().dispatchGlobal("live_show_finish",
                        true);
            }
        }, delay);
    }

    @Override
    public void onReceiveAuLinkAudio(Object data) {
        if (data != null && data instanceof LinkAudioAuMessage) {
            Logger.log("xx", "onReceiveAuLinkAudio --");
            LinkAudioAuMessage message = (LinkAudioAuMessage) data;
            // reqType 1 fetches pre-publish data before starting. reqType 2 cancels task 80 and
            // starts at once with both room ids set to this room. 6 rejects and ends pre-publish.
            // 4 and 5 both stop the link.
            switch (message.reqType) {
                case 1:
                    userLinkConfirmAndStart();
                    break;
                case 2:
                    TaskScheduler.getInstance().cancelTask(80);
                    ToastUtil.show("");
                    LinkVideoManager.getInstance().setMuted(false);
                    LinkVideoData data1 = LinkVideoManager.getInstance().getLinkData();
                    data1.mLinkType = 1;
                    data1.mJoinRoomId = getLiveDataManager().getRoomId();
                    data1.mSelfRoomId = getLiveDataManager().getRoomId();
                    data1.type = 2;
                    data1.mHandler = new DradaNorHandler();
                    LinkVideoManager.getInstance().startLink(data1);
                    break;
                case 6:
                    ToastUtil.show("\u4e3b\u64ad\u62d2\u7edd\u8fde\u9ea6");
                    EventCenter.getInstance()
                            .dispatchGlobal("user_link_pre_publish", false);
                    break;
                case 4:
                    LinkVideoManager.getInstance().stopLinkVideo();
                    ToastUtil.show("");
                    break;
                case 5:
                    LinkVideoManager.getInstance().stopLinkVideo();
                    ToastUtil.show("");
                    break;
            }
        }
    }


    /**
     * 确认连麦,开始
     */
    private void userLinkConfirmAndStart() {

        // Requests pre-publish data for this user and anchor. In the success callback the publish
        // data is refreshed only when both it and the response exist. The link then starts, with
        // the shared link data's self room id set to the user id and not the room id used by the
        // reqType 2 path.
        QianfanApi.getPrePublishData(getLiveDataManager()
                .getUserId(), getLiveDataManager().getAnchorUid(), new ResponseCallback<UserPrePublishData>() {

            @Override
            public void onSuccess(UserPrePublishData data) throws Exception {
                onPrePublishLoaded(data);
            }

            public void onPrePublishLoaded(UserPrePublishData data) throws Exception {
                if (data != null && LinkVideoManager.getInstance().getPublishData() != null) {
                    LinkVideoManager.getInstance().getPublishData().refreshData(data);
                }
                LinkVideoData data1 = LinkVideoManager.getInstance().getLinkData();
                data1.mLinkType = 1;
                data1.mJoinRoomId = getLiveDataManager().getRoomId();
                data1.mSelfRoomId = getLiveDataManager().getUserId();
                data1.type = 2;
                data1.mHandler = new DradaNorHandler();
                LinkVideoManager.getInstance().startLink(data1);
            }

        });
    }

    /**
     * If no gift play beans are loaded, they are read from GiftDao first. The display name is the
     * bean's name when present, otherwise the message's own giftName. For giftId -100 the amount
     * is added to the stored coin count and the name becomes the default gift name. For example,
     * amount 5 with a coin count of 20 stores 25.
     */
    private void addGiftMsg2ChatPanel(GiftMessage giftMessage) {
        if (getLiveDataManager().getGifPlayBeans() == null
                || getLiveDataManager().getGifPlayBeans().size() < 1) {
            getLiveDataManager().setGifPlayBeans(GiftDao.queryGiftPlays(0));
        }
        GifPlayBean bean = getLiveDataManager().getGifPlayBeans().get(giftMessage.giftId);
        String nameGift =
                (bean != null && !TextUtils.isEmpty(bean.name)) ? bean.name : giftMessage.giftName;
        if (giftMessage.giftId == -100) {
            getLiveDataManager()
                    .setCoinCount(getLiveDataManager().getCoinCount() + giftMessage.amount);
            nameGift = ResourceStrings.getDefaultGiftName();
        }
        giftMessage.giftName = nameGift;
        mLiveShowGroupChatLayout.handleIncomingMessage(null, giftMessage);
    }

    /**
     * Live entries of type 3 that are not history and have referFrom at or below 0 go to the
     * high-entrance layout when the user's level is at least 12 or they have a car. For example,
     * level 15 goes there, while level 5 with pcarId 0 goes to chat. All other messages are shown
     * in group chat when it is visible and cached when it is not.
     */
    private void handlerUserMessageObj(Object msg) {
        if (mLiveShowGroupChatLayout != null && msg != null && msg instanceof UserMessage) {
            UserMessage userMessage = (UserMessage) msg;
            if (userMessage.type == 3 && !userMessage.isHistory
                    && userMessage.referFrom <= 0 && (userMessage.getLevel() >= 12
                    || userMessage.pcarId != 0)) {
                if (mLiveHighLevelOrRideLayout != null) {
                    mLiveHighLevelOrRideLayout.addMessage(256, userMessage);
                }
            } else {
                if (mLiveShowGroupChatLayout.getVisibility() == View.VISIBLE) {
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, userMessage);
                } else {
                    mLiveShowGroupChatLayout.cacheMessage(null, userMessage);
                }
            }
        }
    }

    protected abstract void lazyLoadActLayout();

    public void setFieldRecommendVisiable(int visibility) {
    }

    public void trySendJs(String js) {
    }

    /**
     * Counterpart of refreshChatData. It saves group chat, private chat and the unread flag into
     * LiveDataManager so a new cover instance can restore them.
     */
    public void storeChatData() {
        if (mLiveShowGroupChatLayout != null) {
            getLiveDataManager().setChatCallback(mLiveShowGroupChatLayout.getChatMsgData());
        }
        if (mPChatPanel != null) {
            getLiveDataManager().setSecondChatCallback(mPChatPanel.getChatMsgData());
        }
        if (mLiveShowBottomMenuLayout != null) {
            getLiveDataManager().setNewsIndicate(mLiveShowBottomMenuLayout.isIndicate());
        }
    }

    /**
     * Sends code 33 through the socket handler with the info as its payload, so initChatManager
     * must have run first.
     */
    public void obtainWelcomeMessage(LiveChatInfo obj) {
        Message msg = mSocketHandler.obtainMessage(33);
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * Uses the deprecated setStreamMute on the music stream; the warning is suppressed on purpose.
     */
    @SuppressWarnings("deprecation")
    private void setMusicStreamMute(boolean mute) {
        AudioManager audioManager =
                (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    /**
     * Routes EventCenter global events by name. Arguments are checked for count and type before
     * casting, except the second argument of chat_input_show_dismiss.
     */
    @Override
    public void onEvent(String method, Object... args) {
        switch (method) {
            case "show_chat_input":
                boolean showKeyboard = false;
                LiveChatInfo info = null;
                // A single argument is either the target or the keyboard flag; any other argument
                // count opens public chat with the keyboard hidden.
                if (args.length == 1) {
                    if (args[0] instanceof LiveChatInfo) {
                        info = (LiveChatInfo) args[0];
                    }
                    if (args[0] instanceof Boolean) {
                        showKeyboard = (boolean) args[0];
                    }
                }
                showChatLayout(info, showKeyboard);
                break;
            case "cover_back_pressed":
                onBackPressed();
                break;
            case "show_more_panel":
                showMoreMenuLayout();
                break;
            case "send_fly_screen":
                if (args.length >= 1) {
                    if (args[0] instanceof FlyScreenAnimBean) {
                        FlyScreenAnimBean flyBean = (FlyScreenAnimBean) args[0];
                        addFlyScreenTask(flyBean);
                    }
                }
                break;
            case "send_show_broadcast":
                if (args.length >= 1) {
                    if (args[0] instanceof BroadcastMessage) {
                        mLiveShowGroupChatLayout
                                .addBottomBroadcast(32,
                                        (BroadcastMessage) args[0]);
                    }
                }
                break;
            case "show_operate_panel":
                // The operate panel opens only while this layout is shown; the user message is
                // optional and is read only when a second argument has that type.
                if (args.length >= 1 && (args[0] instanceof RoomGuardsBean) && isShown()) {
                    UserMessage msgg = null;
                    if (args.length >= 2 && (args[1] instanceof UserMessage)) {
                        msgg = (UserMessage) args[1];
                    }
                    showUserOperateDialog((RoomGuardsBean) args[0], msgg);
                }
                break;
            case "notify_bottom_mark_point":
                if (mLiveShowBottomMenuLayout != null) {
                    mLiveShowBottomMenuLayout.freshMaikPoint();
                }
                break;
            case "toggle_cover_padding":
                if (args.length >= 1) {
                    if (args[0] instanceof Boolean) {
                        togglePadding((boolean) args[0]);
                    }
                }
                break;
            case "chat_input_show_dismiss":
                if (args.length >= 1) {
                    if (args[0] instanceof Boolean) {
                        // A true show requires a second int argument for onInputShow; false calls
                        // onInputDismiss without reading further arguments.
                        if ((Boolean) args[0]) {
                            onInputShow((int) args[1]);
                        } else {
                            onInputDismiss();
                        }
                    }
                }
                break;
            case "insert_message_in_chat":
                if (args.length >= 1 && args[0] instanceof UserMessage && mLiveShowGroupChatLayout != null) {
                    UserMessage chatMsg = (UserMessage) args[0];
                    mLiveShowGroupChatLayout.handleIncomingMessage(null, chatMsg);
                }
                break;
            case "deal_welcome_msg":
                if (args.length >= 1) {
                    if ((args[0] instanceof LiveChatInfo)) {
                        obtainWelcomeMessage((LiveChatInfo) args[0]);
                    }
                }
                break;
            case "toggle_bottom_menu":
                if (args.length >= 1 && args[0] instanceof Boolean) {
                    boolean visible = (boolean) args[0];
                    if (mLiveShowBottomMenuLayout != null) {
                        mLiveShowBottomMenuLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                break;
            case "act_hide_info":
                // The link video manager is reset on every act_hide_info event, before its Boolean
                // argument chooses between hiding and showing the activity info.
                LinkVideoManager.getInstance().reset();
                if (args.length >= 1 && args[0] instanceof Boolean) {
                    if ((Boolean) args[0]) {
                        hideActInfo();
                    } else {
                        showActInfoLayout();
                    }
                }
                break;
        }
    }


    /**
     * No-op hooks for the act_hide_info event; subclasses that show activity info override them.
     */
    protected void hideActInfo() {
    }

    protected void showActInfoLayout() {
    }

    /**
     * Unregisters from EventCenter and the socket handler, releases the top menu, stops praise and
     * drops the top listener. The calls check for null, so clear may run more than once.
     */
    public void clear() {
        EventCenter.getInstance().removeGlobalListener(this);
        if (mSocketHandler != null) {
            mSocketHandler.removeListener(this);
        }
        if (mLiveShowTopMenuLayout != null) {
            mLiveShowTopMenuLayout.release();
        }
        if (mQfPraiseAnimationView != null) {
            mQfPraiseAnimationView.stopPraise();
        }
        mTopListener = null;
    }

    /**
     * Passes the effects flag to the outer owner; nothing happens when no listener is set.
     */
    public void toggleEffectsStatus(boolean isShow) {
        if (mTopListener != null) {
            mTopListener.toggleEffects(isShow);
        }
    }

    public abstract void addFlyScreenTask(FlyScreenAnimBean flyScreenBean);


    protected abstract void handlerExplosionCoins(CustomPersonBroadcastMessage msg);

    protected abstract void addRedEnvelope(CustomRoomBroadcastMessage.RedPackageBroadcast msg);

    /**
     * Reacts only to changes of this view's own visibility, not those of an ancestor. Both
     * INVISIBLE and GONE are reported as gone.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && mTopListener != null) {
            mTopListener.onTopVisibilityChanged(visibility != View.VISIBLE);
        }
    }

    @Override
    public void onReceiveGameSocket(Object o) {

    }

    /**
     * The listener is held until clear() sets it to null, so the owner must set it again after a
     * clear.
     */
    public void setTopTransferViewListener(TopTransferListener listener) {
        mTopListener = listener;
    }

    public void setLinkUiStyle(boolean connected) {
        // 子类实现
    }

    /**
     * Callbacks the outer owner implements. isHitBlocked lets it drop sequence-hit broadcasts, and
     * handleTopMessage receives acType 85 room payloads unchanged.
     */
    public interface TopTransferListener {
        /**
         * 主播信息加载完成
         */
        void onAnchorInfoLoaded();

        /**
         * Receives both received gifts that are not the user's own and gifts the user sends
         * locally, in place of any animation this layout would play.
         */
        void playGiftAnim2(GiftMessage giftMessage);

        /**
         * 本布局可见性改变时回调
         *
         * @param gone 是否不可见
         */
        void onTopVisibilityChanged(boolean gone);

        /**
         * Called from toggleEffectsStatus with the flag passed in unchanged.
         */
        void toggleEffects(boolean enable);

        boolean isHitBlocked();

        void handleTopMessage(Object data);
    }
}
