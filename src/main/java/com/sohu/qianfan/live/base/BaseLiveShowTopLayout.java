/*
 * Hosts the overlay views of a live-show room on top of the video: the gift panel, the
 * gift-animation cover, the favor star layer, the game container, the link-video panels and the
 * celebration entrance. When attached to a window it adds the cover and the favor layer and
 * registers as a global EventCenter listener, and onEvent turns string operations into show or
 * hide calls on these views. Most overlays are created lazily and inserted through
 * adjustIndexBelowCover so they sit under the animation cover. The LiveDataManager singleton
 * supplies the room state that decides which gift layout is inflated and whether a game container
 * appears; detaching unregisters the listener and drops the cover and the game container.
 */
package com.sohu.qianfan.live.base;

import app.live.controller.EventCenter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.AppConfig2;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.live.bean.CelebrationRankBean;
import com.sohu.qianfan.live.module.celebration.CelebrationEntranceLayout;
import com.sohu.qianfan.live.module.gameroom.view.LiveGameContainerLayout;
import com.sohu.qianfan.live.module.linkvideo.ui.LinkVideoMainLayout;
import com.sohu.qianfan.live.module.userlinkvideo.ui.UserLinkApplyLayout;
import com.sohu.qianfan.live.ui.dialog.LiveShowBuySuperFansDialog;
import app.live.controller.LiveDataManager;
import app.live.control.LiveStatisticManager;
import app.live.control.LiveSocketHandler;
import com.sohu.qianfan.live.ui.views.LiveShowGiftAnimCoverLayout;
import com.sohu.qianfan.live.bean.GiftData;
import com.sohu.qianfan.live.ui.views.gift.LiveShowBaseGiftLayout;
import com.sohu.qianfan.live.ui.views.gift.PriGiftPanelView;
import app.net.ResponseCallback;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.LiveApi;
import com.sohu.qianfan.view.FavorLayout;
import app.util.UserPrefs;

public class BaseLiveShowTopLayout extends android.widget.FrameLayout implements EventCenter.EventCallback {

    /**
     * Gift panel chosen by room type and orientation; null until initGiftLayoutIfNeeded runs, and
     * it stays null for a landscape game room.
     */
    protected LiveShowBaseGiftLayout giftLayout;
    public FavorLayout favorLayout;
    /**
     * Full-size overlay that plays gift animations; lazily added panels are inserted beneath it.
     */
    private LiveShowGiftAnimCoverLayout giftAnimCover;

    private UserLinkApplyLayout userLinkApply;

    private LiveGameContainerLayout gameContainer;
    private LinkVideoMainLayout linkVideoMain;

    public CelebrationEntranceLayout celebrationEntrance;

    /**
     * Orientation cached from LiveDataManager, refreshed by initGiftLayoutIfNeeded and
     * refreshForOrientation; a true value also keeps the celebration entrance hidden.
     */
    protected boolean landscape;
    /**
     * Child index that puts the game container and the celebration entrance at the bottom of the
     * z-order.
     */
    private final int indexZero = 0;
    private final int indexOne = 1;
    private Context context;

    public BaseLiveShowTopLayout(Context context) {
        this(context, null);
    }

    public BaseLiveShowTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLiveShowTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both views are appended, so the favor layer added second ends up above the cover; after
        // releaseViews the cover field is null, so a re-attach inflates a new one.
        addGiftAnimCover();
        addFavorLayout();
        // Paired with removeGlobalListener in releaseViews, so events only arrive while the view
        // is attached.
        EventCenter.getInstance().addGlobalListener(this);
    }

    protected void addGiftAnimCover() {
        // The instance is reused if it exists, and it is only added when detached, which keeps it
        // from being added twice.
        if (giftAnimCover == null) {
            giftAnimCover = (LiveShowGiftAnimCoverLayout)
                    LayoutInflater.from(context).inflate(R.layout.layout_live_show_gift_anim_cover, null);
        }
        if (giftAnimCover.getParent() == null) {
            addView(giftAnimCover, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void showGameContainer() {
        // Only game rooms get a container; it goes in at index 0, behind every other child, with a
        // fixed height anchored to the bottom, and onRoomInfo runs on every call even when it is
        // already attached.
        if (getLiveDataManager().isGameRoom()) {
            if (gameContainer == null) {
                gameContainer = (LiveGameContainerLayout) LayoutInflater.from(context).inflate(R.layout.layout_live_game_container, null);
            }
            if (gameContainer.getParent() == null) {
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.px_470));
                lp.gravity = Gravity.BOTTOM;
                addView(gameContainer, indexZero, lp);
            }
            gameContainer.onRoomInfo();
        }
    }

    private void addFavorLayout() {
        // releaseViews never removes the favor layer, so this null check is what stops a second
        // copy on re-attach.
        if (favorLayout == null) {
            favorLayout = new FavorLayout(context);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 150f));
            lp.gravity = Gravity.BOTTOM;
            addView(favorLayout, lp);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseViews();
    }

    public void releaseViews() {
        // The gift layout is released but its reference is kept, so a later showGift can reattach
        // it; the cover and the game container are removed and nulled so they are rebuilt fresh.
        // The link-video views are left in place.
        EventCenter.getInstance().removeGlobalListener(this);
        if (giftLayout != null) {
            giftLayout.release();
        }
        if (giftAnimCover != null) {
            removeView(giftAnimCover);
            giftAnimCover = null;
        }
        if (gameContainer != null) {
            removeView(gameContainer);
            gameContainer = null;
        }
    }

    public boolean handleBackPressed() {
        // Checks go in priority order and stop at the first that consumes the press: gift panel,
        // then link-video panel, then the user link-apply content. A true result tells the caller
        // to skip its own back handling.
        boolean isConsume = false;
        if (giftLayout != null && giftLayout.getParent() != null && giftLayout.dismissGiftPanel()) {
            isConsume = true;
        } else if (linkVideoMain != null && linkVideoMain.dismissIfVisible()) {
            isConsume = true;
        } else if (userLinkApply != null && userLinkApply.getParent() != null && userLinkApply.isSelfContentShown()) {
            userLinkApply.onLinkToggled(false);
            isConsume = true;
        }
        return isConsume;
    }

    private void closeAllDialogs() {
        // A private-room gift panel (PriGiftPanelView) is left open; any other panel is dismissed
        // and hidden. showUserLinkApply(false) does nothing unless the apply layout already
        // exists.
        if (giftLayout != null && giftLayout.getParent() != null
                && !(giftLayout instanceof PriGiftPanelView)) {
            giftLayout.dismissGiftPanel();
            giftLayout.setVisibility(GONE);
        }
        if (linkVideoMain != null) {
            linkVideoMain.dismissIfVisible();
        }
        showUserLinkApply(false);
    }

    private void onGameBackPressed() {
        if (gameContainer != null) {
            gameContainer.onBackPressed();
        }
    }

    @Override
    public void onEvent(String operation, Object... args) {
        switch (operation) {
            // No args or true opens the panel with nothing preselected, false hides it, and a
            // GiftData argument opens it with that sender info; any other argument type is
            // ignored.
            case "show_gift_panel":
                if (args.length > 0) {
                    if (args[0] instanceof Boolean) {
                        boolean show = (boolean) args[0];
                        if (show) {
                            showGift(null, 0, 0);
                        } else {
                            if (giftLayout != null) {
                                giftLayout.setVisibility(GONE);
                            }
                        }
                    } else if (args[0] instanceof GiftData) {
                        showGift((GiftData) args[0], 0, 0);
                    }
                } else {
                    showGift(null, 0, 0);
                }

                break;
            case "show_link_video":
                showLinkVideo();
                break;
            case "show_buy_super_fans":
                showBuySuperFansDialog();
                break;
            case "show_star_anim":
                int num = 1;
                // Requires an Integer first argument; a missing or differently typed argument does
                // nothing.
                if (favorLayout != null && args.length >= num && args[0] instanceof Integer) {
                    favorLayout.showStarAnim((int) args[0]);
                }
                break;
            case "close_all_dialog":
                closeAllDialogs();
                // The game back action runs only with no args or an explicit false. For example,
                // args (true) closes the dialogs but leaves the game container untouched, and a
                // non-Boolean first argument also skips it.
                if (args.length == 0 || (args[0] instanceof Boolean && !(boolean) args[0])) {
                    onGameBackPressed();
                }
                break;
            case "switch_live_game":
                if (gameContainer != null) {
                    gameContainer.switchLiveGame();
                }
                break;
            case "send_gift":
                if (giftLayout != null && args.length >= 2) {
                    // The casts and the sendGift call share one catch, so wrong argument types, a
                    // null int, or any error thrown while sending are dropped silently.
                    try {
                        int from = (int) args[0];
                        GiftBean gift = (GiftBean) args[1];
                        giftLayout.sendGift(from, gift);
                    } catch (Throwable ignored) {
                    }
                }
                break;
            case "SHARED_ADD_STAR":
                if (giftLayout != null) {
                    giftLayout.onSharedAddStar();
                }
                break;
        }
    }

    /**
     * 弹出购买超级粉丝对话框
     */
    private void showBuySuperFansDialog() {
        // All three values must be non-empty or no dialog appears; the viewer nick only gates the
        // call and is not passed to the dialog.
        String nick = getLiveDataManager().getNick(context);
        String anchorId = getLiveDataManager().getAnchorUid();
        String anchorNick = getLiveDataManager().getAnchorName();
        if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(anchorNick)) {
            return;
        }
        LiveShowBuySuperFansDialog dialog = new LiveShowBuySuperFansDialog(context, anchorId, anchorNick);
        dialog.show();
    }

    public void initViews() {
        // Builds the gift panel first, then the game container, which appears only in game rooms.
        initGiftLayoutIfNeeded();
        showGameContainer();
    }

    public void reconnectGame() {
        if (gameContainer != null) {
            gameContainer.reconnect();
        }
    }

    public void initGiftLayoutIfNeeded() {
        // Anchors and any non-private room get an orientation-specific panel; a viewer in a
        // private room instead gets the private panel with type 4, opened right away through
        // showGift.
        if (giftLayout == null) {
            LiveDataManager manager = getLiveDataManager();
            landscape = manager.isLandscape();
            if (manager.isAnchorSelf() || !manager.isPrivateRoom()) {
                initGiftLayout(landscape);
            } else {
                giftLayout = (LiveShowBaseGiftLayout) LayoutInflater.from(context).inflate(R.layout.pri_gift_layout, null);
                giftLayout.setPanelType(4);
                showGift(null, 0, 0);
            }
        }
    }

    private void initGiftLayout(boolean landscape) {
        // The old panel is removed with removeViewInLayout, which skips a layout request, and the
        // new panel is not attached here; showGift adds it on its first open.
        if (giftLayout != null) {
            removeViewInLayout(giftLayout);
            giftLayout = null;
        }
        if (getLiveDataManager().isGameRoom()) {
            // A landscape game room inflates nothing, which leaves giftLayout null and makes later
            // gift calls no-ops.
            if (!landscape) {
                giftLayout = (LiveShowBaseGiftLayout)
                        LayoutInflater.from(context).inflate(R.layout.gift_layout, null);
                giftLayout.setPanelType(getLiveDataManager().getGameGiftId());
            }
        } else if (getLiveDataManager().isPrivateRoom()) {
            if (landscape) {
                giftLayout = (LiveShowBaseGiftLayout)
                        LayoutInflater.from(context).inflate(R.layout.gift_layout_vip_landscape, null);
                // Private-room panels are fixed to the anchor as the receiver.
                giftLayout.setGiftReceiver(new GiftData(getLiveDataManager().getAnchorUid(), getLiveDataManager().getAnchorName()));
            } else {
                giftLayout = (LiveShowBaseGiftLayout)
                        LayoutInflater.from(context).inflate(R.layout.gift_layout_vip, null);
                giftLayout.setGiftReceiver(new GiftData(getLiveDataManager().getAnchorUid(), getLiveDataManager().getAnchorName()));
            }
        } else {
            // Room type 1 maps to panel type 1; every other room type maps to 2.
            boolean isEvery = getLiveDataManager().getRoomType() == 1;
            if (landscape) {
                giftLayout = (LiveShowBaseGiftLayout)
                        LayoutInflater.from(context).inflate(R.layout.gift_layout_landscape, null);
                giftLayout.setPanelType(isEvery ? 1 : 2);
            } else {
                giftLayout = (LiveShowBaseGiftLayout)
                        LayoutInflater.from(context).inflate(R.layout.gift_layout, null);
                giftLayout.setPanelType(isEvery ? 1 : 2);
            }
        }
    }

    public void refreshForOrientation() {
        // Re-reads the orientation and applies it to the cover's image scaling before deciding on
        // the panel.
        landscape = getLiveDataManager().isLandscape();
        if (giftAnimCover != null) {
            giftAnimCover.applyImageScaleType(landscape);
        }

        // In a ready room the panel is rebuilt for the new orientation, so an open panel is
        // detached and must be reopened; the entrance shows only in portrait and is hidden while
        // the room is not ready.
        if (getLiveDataManager().isRoomReady()) {
            initGiftLayout(landscape);
            if (celebrationEntrance != null) {
                celebrationEntrance.setVisibility(landscape ? GONE : VISIBLE);
            }
        } else {
            if (celebrationEntrance != null) {
                celebrationEntrance.setVisibility(GONE);
            }
        }
    }

    public void showGift(GiftData sendInfo, int selectedGiftId, int anchor) {
        // The statistic is reported on every call, even when there is no panel to show.
        LiveStatisticManager.getInstance().reportEvent("room|gift");
        if (giftLayout != null) {
            if (giftLayout.getParent() == null) {
                // Attached at index 1, or lower if the cover sits at index 0 or 1, so it stays
                // under the animation cover.
                addView(giftLayout, adjustIndexBelowCover(1), new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // The balance is refreshed on each open, not only on the first attach.
            giftLayout.onBalanceChanged();
            // In game rooms the requested gift id is replaced by the room's game gift id.
            if (getLiveDataManager().isGameRoom()) {
                giftLayout.onGiftSent(sendInfo, getLiveDataManager().getGameGiftId(), anchor);
            } else {
                giftLayout.onGiftSent(sendInfo, selectedGiftId, anchor);
            }
            giftLayout.setVisibility(VISIBLE);
        }
    }

    public void setupDisplayEffects(boolean effects) {
        if (giftAnimCover != null) {
            giftAnimCover.setPlayAnimEnabled(effects);
        }
    }

    public boolean isGiftAnimCoverShowing() {
        // True while the cover exists and is still playing; after releaseViews it reports false.
        return giftAnimCover != null && !giftAnimCover.isIdle();
    }

    public void showGiftMessage(GiftMessage msg) {
        if (giftAnimCover != null) {
            giftAnimCover.playGiftAnim(msg, false);
        }
    }

    public void setGiftAnimCoverHidden(boolean isHidden) {
        // Unhiding re-adds the cover if releaseViews dropped it; hiding never creates one.
        if (!isHidden && (giftAnimCover == null || giftAnimCover.getParent() == null)) {
            addGiftAnimCover();
        }
        if (giftAnimCover != null) {
            giftAnimCover.setVisibility(isHidden ? GONE : VISIBLE);
        }
        if (celebrationEntrance != null) {
            // The entrance shows only when the cover is unhidden and the layout is in portrait.
            celebrationEntrance.setVisibility(isHidden || landscape ? GONE : VISIBLE);
        }
    }

    public void showUserLinkApply(boolean show) {
        // A hide request with no layout yet is a no-op, so the view is never created just to be
        // hidden.
        if (show || userLinkApply != null) {
            ensureUserLinkApply();
            userLinkApply.onLinkToggled(show);
        }
    }

    public void ensureUserLinkApply() {
        if (userLinkApply == null) {
            userLinkApply = new UserLinkApplyLayout(getContext());
            // Added without layout params, so FrameLayout's default MATCH_PARENT size applies,
            // placed under the cover.
            addView(userLinkApply, adjustIndexBelowCover(1));
        }
    }

    public void pauseUserLinkApply() {
        if (userLinkApply != null) {
            userLinkApply.pause();
        }
    }

    public void resumeUserLinkApply() {
        if (userLinkApply != null) {
            userLinkApply.resume();
        }
    }

    private void showLinkVideo() {
        if (linkVideoMain == null) {
            linkVideoMain = new LinkVideoMainLayout(context);
        }
        // The layout is created once and reattached if it was removed, then made visible each
        // time.
        if (linkVideoMain.getParent() == null) {
            addView(linkVideoMain, adjustIndexBelowCover(1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        linkVideoMain.setVisibility(View.VISIBLE);
    }

    protected LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    private LiveSocketHandler getSocketHandler() {
        return LiveSocketHandler.getInstance();
    }

    /**
     * Adjust target index to make sure it displays below giftAnimCover
     */
    private int adjustIndexBelowCover(int index) {
        // For example, with children [game 0, cover 1, favor 2] and a request for 1, coverIndex 1
        // ≤ 1 returns 1, and inserting there pushes the cover to 2. If the cover is at 0, the new
        // view goes to 0. If the cover is at 3, the request stays 1 and is already below it.
        if (giftAnimCover != null && giftAnimCover.getParent() != null) {
            int coverIndex = indexOfChild(giftAnimCover);
            if (coverIndex <= index) {
                return coverIndex;
            }
        }
        return index;
    }

    /**
     * 收到庆典排行信息
     */
    public void onCelebrationRankMessage(Object rankMessage) {
        if (rankMessage != null && celebrationEntrance != null
                && rankMessage instanceof CustomRoomBroadcastMessage.CelebrationRankRc) {
            String rankContent = ((CustomRoomBroadcastMessage.CelebrationRankRc) rankMessage).rankStr;
            String rank = ((CustomRoomBroadcastMessage.CelebrationRankRc) rankMessage).rank;
            celebrationEntrance.updateRank(Integer.parseInt(rank), rankContent);
        }
    }

    public void requestCelebrationRank() {
        // The request is made only when the celebration flag is on; nothing is shown unless the
        // response carries a non-empty uid.
        if (AppConfig2.celebrationEnabled) {
            LiveApi.getCelebrationRank(getLiveDataManager().getRoomId(), new ResponseCallback() {

                @Override
                public void onSuccess(Object o) throws Exception {
                    showCelebrationRank((CelebrationRankBean) o);
                }

                public void showCelebrationRank(CelebrationRankBean bean) throws Exception {
                    if (bean != null && !TextUtils.isEmpty(bean.uid)) {
                        // The entrance is created on the first valid response, at index 0 near the
                        // top-right with 110dp top and 10dp right margins; later responses only
                        // update its data.
                        if (celebrationEntrance == null) {
                            celebrationEntrance = new CelebrationEntranceLayout(context);
                            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            lp.gravity = Gravity.RIGHT;
                            lp.topMargin = DensityUtil.dp2px(110f);
                            lp.rightMargin = DensityUtil.dp2px(10f);
                            addView(celebrationEntrance, indexZero, lp);
                        }
                        celebrationEntrance.setRankData(bean);
                    }
                }
            });
        }
    }
}
