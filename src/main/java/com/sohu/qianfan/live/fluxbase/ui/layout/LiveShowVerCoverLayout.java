/*
 * Builds the vertical live-room overlay that sits over the video and holds the top menu, hall
 * chat, bottom menu, gift-combo rows, vehicle arrivals, fly-screen banners and the
 * finish/recommend panel. onFinishInflate binds the child views, sizes the bottom area from the
 * screen size, adds the vehicle view, creates the chat controller and passes itself to the shared
 * Dispatcher. The @Subscribe methods then react to chat, input, focus and room-state events.
 * Several overlays are ViewStubs inflated on first use and cached in fields. onDetachedFromWindow
 * clears the chat controller and the hall-chat subscription.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.FlyScreenAnimBean;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftHitBean;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.MonsterComingMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.bean.RoomConfInfo;
import com.sohu.qianfan.live.fluxbase.ui.fragment.CommonChatFragment;
import com.sohu.qianfan.live.fluxbase.ui.view.FlyScreenScrollView;
import com.sohu.qianfan.live.fluxbase.ui.view.GiftsHitShowView;
import com.sohu.qianfan.live.module.profess.Love2022EventBean;
import com.sohu.qianfan.live.module.profess.Love2022TopLayout;
import com.sohu.qianfan.live.module.thumbup.QfPraiseAnimationView;
import com.sohu.qianfan.live.ui.views.LiveShowGroupChatLayout;
import com.sohu.qianfan.modules.vehicle.effects.VehicleArriveEffectView;
import com.sohu.qianfan.utils.TextWidthUtils;

import app.util.ToastUtils;
import app.util2.DeviceUtils;
import app.runtime.DeviceInfo;
import app.widget.DebugLogHelper;
import app.log.qf.Logger;
import app.event.Dispatcher;
import app.live2.RoomInfoManager;
import app.live2.LiveChatController;
import app.live2.OrientationManager;
import app.live2.GiftHitController;
import app.live2.EventKeys;
import app.liveroom.GroupChatMessageHandler;
import app.live.control.FocusManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * Taps on the cover are forwarded to the praise view, and chat state callbacks switch which menus
 * are visible.
 */
public class LiveShowVerCoverLayout extends RelativeLayout implements View.OnClickListener,
        LiveChatController.ChatStateListener {

    public QfPraiseAnimationView praiseAnimationView;  // 点赞动画
    public LiveShowTopMenuLayout topMenuLayout;           // 顶部菜单
    public LiveShowGroupChatLayout groupChatLayout;    // 大厅聊天
    public View bottomLayout;              // 底部栏

    // 礼物等动画显示相关
    public GiftsHitShowView hitLayout1;     // 连击礼物
    public GiftsHitShowView hitLayout2;      // 连击礼物
    public VehicleArriveEffectView vehicleView;        // 豪车

    public LiveShowBottomMenuLayout bottomMenuLayout;     // 底部菜单
    public FlyScreenScrollView flyScreenView;       // 飞屏
    public Love2022TopLayout loveTopView;        // 表白信息
    public LiveShowModuleEntranceLayout moduleEntranceLayout; // 模块入口
    public LiveShowFinishLayout finishLayout;       // 直播结束 推荐主播区域
    /**
     * Created lazily by ensureGiftHit, which gives it both combo rows, so callers must go through
     * that method before using it.
     */
    public GiftHitController giftHitManager;
    /**
     * May be created by onChat, showUserMessage or ensureChatManager, whichever runs first; it is
     * set back to null on detach, so later calls create a new one.
     */
    public LiveChatController chatManager;
    public GroupChatMessageHandler groupChatHandler; // 大厅聊天消息订阅
    public View emptyCoverView;  // 空封面提示

    /**
     * Mirror of the last unread state from onUnreadChanged, returned by getIndicate.
     */
    public boolean newsIndicate = false;
    /**
     * Set when a bottom bubble notification arrives while the side drawer is open; it is used and
     * reset once the cover state event reports the screen is no longer covered.
     */
    public boolean pendingClearScreen = false;

    public LiveShowVerCoverLayout(Context context) {
        this(context, null);
    }

    public LiveShowVerCoverLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowVerCoverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The keyed tag and the plain tag are separate slots, so setting the string tag afterwards
        // does not overwrite the drag-support marker.
        setTag(R.id.id_publish_drag_support, 1);
        setTag("cover_layout");
    }

    public void pauseChat() {
        if (chatManager != null) {
            chatManager.dismissInputDialog();
        }
    }

    /**
     * A ViewStub can be inflated only once, and after inflation it is no longer found by id. The
     * cached emptyCoverView is what lets repeated calls skip the stub. A null tip keeps the text
     * from the layout.
     */
    public final void showEmptyCover(String tip) {
        if (emptyCoverView == null) {
            ViewStub stub = findViewById(R.id.vs_live_anchor_empty_cover_tip);
            emptyCoverView = stub.inflate();
        }
        if (tip != null && emptyCoverView instanceof TextView) {
            ((TextView) emptyCoverView).setText(tip);
        }
    }

    /**
     * showRecommendPanel inflates and positions the panel on first call before it is made visible
     * here.
     */
    public void setFinishVisible(boolean show) {
        if (show) {
            showRecommendPanel();
            finishLayout.setVisibility(VISIBLE);
        } else if (finishLayout != null) {
            finishLayout.setVisibility(GONE);
        }
    }

    public void onGiftSequenceHit(CustomRoomBroadcastMessage broadcastContent) {
        CustomRoomBroadcastMessage.GiftSequenceHitBroadcast giftHit = (CustomRoomBroadcastMessage.GiftSequenceHitBroadcast) broadcastContent.object;

        // A gift id that is not numeric becomes -1: "12" gives 12, "abc" gives -1. Combos are
        // queued only for ids that isSpecialGiftId rejects.
        int giftId = TextWidthUtils.isNumeric(giftHit.giftId) ? Integer.parseInt(giftHit.giftId) : -1;

        if (!GiftMessage.isSpecialGiftId(giftId)) {
            ensureGiftHit();

            giftHitManager.enqueue(new GiftHitBean(giftHit));
        }
    }

    public void showVehicle(UserMessage data) {
        DebugLogHelper.log("addAnimatedVehicle->" + data);

        // Arrivals are dropped while the vehicle view is detached, for example after
        // refreshRoomConf removes it because car effects are hidden.
        if (vehicleView != null && ViewCompat.isAttachedToWindow(vehicleView)) {
            vehicleView.enqueue(data);
        }
    }

    public final void bindClickListener() {
        // Tap-to-praise is wired only for viewers, not when the current user is the anchor of this
        // room.
        if (!getBaseDataService().isSelfAnchor()) {
            setOnClickListener(this);
        }
    }

    public void showFlyScreen(FlyScreenAnimBean bean) {
        if (flyScreenView == null) {
            ViewStub flyScreenStub = findViewById(R.id.vs_live_show_fly_screen);
            flyScreenView = (FlyScreenScrollView) flyScreenStub.inflate();
        }
        flyScreenView.enqueue(bean);
    }

    public final void ensureModuleEntrance() {
        if (moduleEntranceLayout == null) {
            ViewStub moduleEntranceSv = (ViewStub) findViewById(R.id.vs_live_show_module_entrance);
            moduleEntranceLayout = (LiveShowModuleEntranceLayout) moduleEntranceSv.inflate();
        }
    }

    public final void showLoveTop(Love2022EventBean event) {
        if (loveTopView == null) {
            ViewStub LoveTopSv = findViewById(R.id.vs_live_show_say_love_top);
            loveTopView = (Love2022TopLayout) LoveTopSv.inflate();
        }
        loveTopView.bind(event);
    }

    /**
     * The view is inflated without a parent and added once as a full-size child. Its bottom margin
     * is px_126 plus the bottom area height, so the effect is placed above the chat area. After
     * removeView the parent is null again, so this re-adds the same instance. bindViews must have
     * set bottomLayout first.
     */
    public void ensureVehicleView() {
        if (vehicleView == null) {
            vehicleView = (VehicleArriveEffectView) LayoutInflater.from(getContext()).inflate(R.layout.layout_vehicle_arrive_effect, null);
        }
        if (vehicleView.getParent() == null) {
            int bottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.px_126);
            int bottomLayoutTotalHeight = bottomMargin + bottomLayout.getLayoutParams().height;

            vehicleView.setBottomMargin(bottomLayoutTotalHeight);

            addView(vehicleView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setModuleEntranceVisible(boolean visible) {
        if (moduleEntranceLayout != null) {
            moduleEntranceLayout.updateLightVisibility(visible);
        }
        // The player state simply follows the visible flag.
        OrientationManager orientationManager = OrientationManager.getInstance();
        if (visible) {
            orientationManager.setPlayerState(true);
        } else {
            orientationManager.setPlayerState(false);
        }
    }

    /**
     * Shows the message at once, then finishes the hosting Activity after duration milliseconds.
     * The view's context must be an Activity for the cast to succeed.
     */
    public final void showKickMessage(long duration, final String msg) {
        ToastUtils.showToastDefault(msg);

        // 提示后延时关闭直播间页面
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        }, duration);
    }

    public void adjustStatusBar() {
        View statusBar = findViewById(R.id.space_sys_bar);
        statusBar.getLayoutParams().height = DeviceUtils.getStatusBarHeight();
    }

    /**
     * Gives the bottom area whatever height remains after the top bar, the video and the bottom
     * margin. Phone UI layouts are left unchanged. Example: width 1080, height 2340, status bar
     * 80, px_190 = 190, px_126 = 126, 16:9 stream. Then top = 270, video = 1080*9/16 = 607
     * (integer division), bottom height = 2340-607-270-126 = 1337, and the vehicle margin is
     * 1337+126 = 1463.
     */
    public void updateLayoutHeight(boolean isScreenLandscape) {
        if (getBaseDataService().isPhoneUi()) {
            return;
        }
        int screenWidth = DeviceInfo.getInstance().getScreenWidth();
        int screenHeight = DeviceInfo.getInstance().getScreenHeight();
        int lt = getContext().getResources().getDimensionPixelOffset(R.dimen.px_190);
        int topHeight = lt + DeviceUtils.getStatusBarHeight();
        int videoHeight;
        if (getBaseDataService().isHdWide()) {
            videoHeight = screenWidth * 9 / 16;
        } else {
            videoHeight = screenWidth * 3 / 4;
        }
        int bottomLayoutBottomMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.px_126);
        int bottomLayoutTopMargin = screenHeight - videoHeight - topHeight - bottomLayoutBottomMargin;

        bottomLayout.getLayoutParams().height = bottomLayoutTopMargin;

        if (vehicleView != null) {
            vehicleView.setBottomMargin(bottomLayoutTopMargin + bottomLayoutBottomMargin);
        }
        // Only the call from onSizeChanged passes true. At inflate time the first layout pass is
        // still to come, so there is no need to request another.
        if (isScreenLandscape) {
            bottomLayout.requestLayout();
            invalidate();
        }
    }

    public void onAdminAction(CustomRoomBroadcastMessage.AdminActionBC action) {
        if (action == null) return;

        if (topMenuLayout != null) {
            // The level is converted to a string by concatenation, and an empty string fills the
            // last field.
            RoomGuardsBean guard = new RoomGuardsBean(action.tUserId, action.getLevel() + "", action.tUserName, "");
            topMenuLayout.updateTopAudiences(guard);
        }
        // The kick applies only when the target uid is the current user and that user is not the
        // anchor; the room closes 300 ms after the toast.
        if (TextUtils.equals(getBaseDataService().getUid2(), action.tUserId)
                && !getBaseDataService().isSelfAnchor()) {
            showKickMessage(300L, "你被踢出直播间");
        }
    }

    /**
     * The GIF cache from RoomInfoManager may be empty when the controller is first built, so each
     * call hands it the cache again while its own copy is empty.
     */
    public final void ensureGiftHit() {
        if (giftHitManager == null) {
            giftHitManager = new GiftHitController(getContext(), hitLayout1, hitLayout2, getBaseDataService().getGifPlayCache());
        }
        if(giftHitManager.isGifCacheEmpty()) {
            giftHitManager.setGifCache(getBaseDataService().getGifPlayCache());
        }

    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Turns a monster event into a synthetic combo broadcast. hitCount becomes the gift id and is
     * also the key of the GifPlayBean cached first, so the controller can match the combo to its
     * GIF. The combo count is fixed at "1".
     */
    public void showMonsterHit(MonsterComingMessage monComing, int hitCount) {
        ensureGiftHit();

        CustomRoomBroadcastMessage.GiftSequenceHitBroadcast gifHit = new CustomRoomBroadcastMessage.GiftSequenceHitBroadcast(null);
        gifHit.userId = monComing.uid;
        gifHit.avatar = monComing.avatar;
        gifHit.hitCount = "1";
        gifHit.amount = monComing.getNum();
        gifHit.nickname = monComing.getNickname();
        gifHit.giftId = Integer.toString(hitCount);
        if (giftHitManager != null) {
            giftHitManager.cacheGif(new GifPlayBean(hitCount, monComing.getSubject(), monComing.getAppImg()));
        }
        giftHitManager.enqueue(new GiftHitBean(gifHit));
    }

    /**
     * The hall chat messages and the private-chat indicator are kept in static holders on
     * LiveChatController, then the current controller is cleared.
     */
    public void saveState() {
        if (groupChatLayout != null) {
            LiveChatController.setCurrentGroupChat(groupChatLayout.getChatMsgData());
        }
        if (chatManager != null) {
            chatManager.clear();
        }
        if (bottomMenuLayout != null) {
            LiveChatController.setPersonChatShowing(bottomMenuLayout.isNewsIndicateOn());
        }
    }

    @Override
    public boolean getIndicate() {
        return newsIndicate;
    }

    /**
     * Nothing happens for the anchor's own room or when recommendations are disabled. On first
     * call the panel is inflated and placed under the top bar at a 4:3 height, for example width
     * 1080 gives 810. Each call refreshes the next-show text and posts a TextCount with type 2.
     */
    public void showRecommendPanel() {
        if (getBaseDataService().isSelfAnchor() || getBaseDataService().isRecommendDisabled()) return;
        if (finishLayout == null) {

            ViewStub stub = findViewById(R.id.vs_live_show_recommend);
            finishLayout = (LiveShowFinishLayout) stub.inflate();

            int screenWidth = DeviceInfo.getInstance().getScreenWidth();
            int lt = getContext().getResources().getDimensionPixelOffset(R.dimen.px_190);
            int topHeight = lt + DeviceUtils.getStatusBarHeight();

            ((MarginLayoutParams) finishLayout.getLayoutParams()).topMargin = topHeight;
            finishLayout.getLayoutParams().height = screenWidth * 3 / 4;
            finishLayout.setGravity(Gravity.CENTER);
        }

        finishLayout.setNextShowTime(getBaseDataService().getLiveStatusText());
        finishLayout.showShortVideoLayout();

        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new CommonChatFragment.TextCount(RoomInfoManager.getInstance().getTextCount(), 2));
    }

    //=================================================================
    // 事件监听
    //=================================================================

    @Subscribe
    public void onChat(LiveChatController.ChatSendEvent event) {
        // The controller is created here if no other path has created it yet.
        if (chatManager == null) {
            chatManager = new LiveChatController(getContext(), this);
        }
        chatManager.openChat(event.send, event.fromPrivate, event.content, event.time);
    }

    @Subscribe
    public void onClearScreenOrQuitClearScreen(CommonChatFragment.CoverStateEvent event) {

        // The task tip deferred by the notify_bottom_bubble case is shown only when the cover
        // state becomes uncovered and a tip is pending.
        if (!event.covered && pendingClearScreen && bottomMenuLayout != null) {
            bottomMenuLayout.showTaskTip();
            pendingClearScreen = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (praiseAnimationView != null) {
            praiseAnimationView.performClick();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (chatManager != null) {
            chatManager.clear();
            chatManager = null;
        }
        if (groupChatHandler != null) {
            groupChatHandler.unsubscribe();
            groupChatHandler = null;
        }
        // Hands this view to the dispatcher's postUpdate after the chat objects are released.
        Dispatcher disp = Dispatcher.getInstance(EventBus.getDefault());
        disp.postUpdate(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // bindViews must run before updateLayoutHeight and ensureVehicleView, since both read
        // bottomLayout. ensureChatManager then builds the controller, and the hall chat handler is
        // attached only if the layout contains a group chat view.
        adjustStatusBar();
        bindViews();
        showRecommendPanel();
        updateLayoutHeight(false);

        ensureVehicleView();
        bindClickListener();
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);


        ensureChatManager();
        //大厅聊天订阅
        if (groupChatLayout != null) {
            groupChatHandler = new GroupChatMessageHandler(groupChatLayout);
        }
    }
    @Subscribe
    public void onFocus(FocusManager.FocusCallbackImpl focusCallback) {
        // The thank-you fly screen is shown only while the user is following the anchor, and it
        // uses the anchor's name, avatar and level with message type "1".
        if (getBaseDataService().isFocusingAnchor()) {
            String nickname = getBaseDataService().getAnchorName();
            String avatar = getBaseDataService().getAvatar2();
            int level =  getBaseDataService().getAnchorLevel();
            String msg = "谢谢你的关注，下次直播我邀请你记得要来哦~";
            showFlyScreen(new FlyScreenAnimBean(msg,nickname,"1",avatar,level));
        }
    }

    @Subscribe
    public void onInput(LiveChatController.ChatInputEvent event) {
        // A private input event carries its type as the keyboard height for onInputShown; any
        // other input event restores the normal layout.
        if (event.isPrivate) {
            onInputShown(event.type);
        } else {
            onInputHidden();
        }
    }

    @Subscribe
    public void onLove2022Event(LiveChatController.Love2022Event make) {
        // Events without a user nickname are ignored, so the banner is never shown empty.
        if (TextUtils.isEmpty(make.event.getUserNickname())) return;
        showLoveTop(make.event);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Logger.log("windowSize:", "LiveShowVerCoverLayout : w " + w + " h " + h + " oldw " + oldw + " oldh " + oldh);
        // A size change with the same width is treated as a height change, such as a system bar
        // appearing, and the bottom area is recomputed with a relayout.
        if (w == oldw) {
            updateLayoutHeight(true);
        }
    }

    @Subscribe
    public void onValue(RoomInfoManager.StateEvent state) {
        // Only the "birthday" key is handled here; it makes the praise view reload its image.
        switch (state.key) {
            case "birthday":
                if (praiseAnimationView != null) {
                    praiseAnimationView.getPraiseImg();
                }
                break;
        }
    }

    @Subscribe
    public void onViewShow(EventKeys.MessageEvent messageEvent) {
        switch (messageEvent.key) {
            case "toggle_bottom_menu":
                // The data must be a Boolean, because the cast unboxes it. The menu becomes
                // INVISIBLE rather than GONE, so its space is kept.
                boolean flag = (boolean) messageEvent.data;
                if (bottomMenuLayout != null) {
                    bottomMenuLayout.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            case "toggle_bubble_show":
                if (praiseAnimationView != null) praiseAnimationView.performClick();
                break;
            case "notify_bottom_bubble":
                // 侧边栏打开时，等清屏状态结束后再显示
                if (((LiveRightDragLayout3) getParent()).opened) {
                    pendingClearScreen = true;
                } else {
                    if (bottomMenuLayout != null) {
                        bottomMenuLayout.showTaskTip();
                    }
                }
                break;
            case "notify_bottom_mark_point":
                if (bottomMenuLayout != null) {
                    bottomMenuLayout.loadTaskIcon();
                }
                break;
        }
    }

    //=================================================================
    // view 初始化
    //=================================================================
    public void bindViews() {
        topMenuLayout = (LiveShowTopMenuLayout) findViewById(R.id.ll_live_show_top_menu);
        groupChatLayout = (LiveShowGroupChatLayout) findViewById(R.id.ll_live_show_group_chat);
        bottomLayout = findViewById(R.id.ll_live_show_bottom_layout);
        hitLayout1 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout1);
        hitLayout2 = (GiftsHitShowView) findViewById(R.id.gift_sequence_hit_layout2);
        bottomMenuLayout = (LiveShowBottomMenuLayout) findViewById(R.id.ll_live_show_bottom_menu);
        praiseAnimationView = (QfPraiseAnimationView) findViewById(R.id.ll_live_show_praise_anim);

        // The empty-cover tip is shown with the layout's default text when the room reports an
        // empty cover.
        if (getBaseDataService().hasEmptyCover()) {
            showEmptyCover(null);
        }
    }

    public final void ensureChatManager() {
        if (chatManager == null) {
            chatManager = new LiveChatController(getContext(), this);
        }
        // refresh runs on every call, not only when the controller is new.
        chatManager.refresh();
    }

    public void onInputHidden() {
        if (chatManager != null) {
            chatManager.setChatVisible(false);
        }
        if (bottomLayout != null) {
            // The bottom area is pinned above the bottom menu again; addRule with 0 removes the
            // parent-bottom rule set by onInputShown.
            LayoutParams layoutParams = (LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_live_show_bottom_menu);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.bottomMargin = 0;
            bottomLayout.setLayoutParams(layoutParams);
        }

        if (praiseAnimationView != null) {
            praiseAnimationView.setVisibility(View.VISIBLE);
        }

        topMenuLayout.animateShow();
        if (moduleEntranceLayout != null) {
            moduleEntranceLayout.showActInfo();
        }
    }

    public void onInputShown(int height) {
        // Heights of zero or less are ignored, so a closed keyboard never changes the layout here.
        if (height <= 0) return;

        if (bottomLayout != null) {
            LayoutParams layoutParams = (LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The bottom area is aligned to the parent bottom and lifted by the keyboard height
            // plus px_110, so the chat stays above the input box.
            layoutParams.bottomMargin = height + getResources().getDimensionPixelOffset(R.dimen.px_110);
            bottomLayout.setLayoutParams(layoutParams);
        }

        if (groupChatLayout != null) {
            groupChatLayout.scrollToBottom(true);
        }

        if (praiseAnimationView != null) {
            praiseAnimationView.setVisibility(View.INVISIBLE);
        }

        topMenuLayout.animateHide();
        if (moduleEntranceLayout != null) {
            moduleEntranceLayout.hideActInfo();
        }
    }

    @Override
    public void onChatVisibilityChanged(boolean chatVisible) {
        // While chat is visible the top menu and hall chat are hidden. Hiding chat also shows the
        // bottom menu, which the visible branch leaves unchanged.
        if (chatVisible) {
            topMenuLayout.setVisibility(View.INVISIBLE);
        } else {
            topMenuLayout.setVisibility(View.VISIBLE);
            bottomMenuLayout.setVisibility(View.VISIBLE);
        }

        groupChatLayout.setVisibility(chatVisible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onUnreadChanged(boolean unread) {
        bottomMenuLayout.setNewsIndicate(unread);
        // The unread flag goes to the bottom menu badge and is also kept for getIndicate.
        newsIndicate = unread;
    }

    public void showUserMessage(UserMessage data) {
        if (chatManager == null) {
            chatManager = new LiveChatController(getContext(), this);
        }
        chatManager.showUserMessage(data);
    }

    public void showPraise(@NonNull Object uid) {
        if (praiseAnimationView != null) {
            praiseAnimationView.onHitsChanged(uid);
        }
    }

    public void showFlyScreenMessage(UserMessage data) {
        // Copies the user message's text, name, type, avatar and level into a fly-screen bean.
        showFlyScreen(new FlyScreenAnimBean(data.msg, data.userName, data.msgType, data.avatar,data.getLevel()));
    }

    public void hideAnimations() {
        if (praiseAnimationView != null) {
            praiseAnimationView.startPraise();
        }
        if (topMenuLayout != null) {
            topMenuLayout.refreshAudienceLayouts();
        }
    }

    public void refreshRoomConf() {
        if (bottomMenuLayout != null) {
            bottomMenuLayout.updateGiftVisibility();
        }
        RoomConfInfo conf = getBaseDataService().getRoomConfInfo();
        if (conf != null) {
            // When car effects are hidden the vehicle view is removed, and showVehicle then drops
            // arrivals. Otherwise ensureVehicleView adds it back if needed.
            if (conf.isHideCarEffect()) {
                removeView(vehicleView);
            } else {
                ensureVehicleView();
            }
            if (conf.showWeekStar()) {
                // The module entrance is inflated first if needed, before week-star sponsors are
                // loaded.
                ensureModuleEntrance();
                moduleEntranceLayout.loadWeekStarSponsors();
            }
        }
    }

    public void refreshFinishLayout() {
        if (topMenuLayout != null) {
            topMenuLayout.refreshUserInfo();
        }
        if (finishLayout != null) {
            finishLayout.setNextShowTime(getBaseDataService().getLiveStatusText());
        }
        // ensureModuleEntrance is needed because the stub may not have been inflated yet.
        ensureModuleEntrance();
        moduleEntranceLayout.updateAudiencesCover(false);
    }

    public void stopAnimations() {
        if (praiseAnimationView != null) {
            praiseAnimationView.stopPraise();
        }
        if (topMenuLayout != null) {
            topMenuLayout.stopAudienceLayouts();
        }
    }

    public void setTopMenuMargin(int topMargin) {
        // The top margin is passed to the top menu, which applies it to its close buttons.
        topMenuLayout.updateCloseButtons(topMargin);
    }

    @Subscribe
    public void onAnchorCoverAudit(CommonChatFragment.StringPair event) {
        // The second value of the pair is used as the tip text of the empty cover.
        showEmptyCover(event.second);
    }
}
