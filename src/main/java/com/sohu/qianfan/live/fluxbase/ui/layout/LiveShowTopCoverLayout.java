/*
 * Hosts the top overlay of a live room: an animation cover, a like animation strip and a lazily
 * built gift panel, all stacked in this FrameLayout. Event-bus subscriber methods drive it: entry
 * effects and gift messages go to the animation cover, star events go to the like strip, and show,
 * refresh, send and orientation events build, update, hide or drop the gift panel. Attaching to a
 * window adds the animation cover first and then the like strip, so the like strip is drawn above
 * it, and also starts the lucky-gift list request. The gift panel is only inflated when a gift is
 * first shown, and it is slotted in beneath those layers.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.live.bean.GiftData;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.LuckyGiftListBean;
import com.sohu.qianfan.im.bean.EntryEffectsMsg;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.live.ui.views.LiveShowGiftAnimCoverLayout;
import com.sohu.qianfan.live.ui.views.gift.LiveShowBaseGiftLayout;
import com.sohu.qianfan.view.FavorLayout;

import java.util.List;

import app.util2.DensityUtil;
import app.util2.QianfanApi;

import app.log.qf.Logger;

import app.camera.LiveConfig;
import app.event.Dispatcher;
import app.event.EventSource;
import app.live.control.LiveStatisticManager;
import app.live2.EventKeys;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.net.Response;
import app.net.ResponseCallback;
import app.widget.DebugLogHelper;


import org.greenrobot.eventbus.Subscribe;

/**
 * 直播间顶层遮罩布局
 */

public class LiveShowTopCoverLayout extends FrameLayout {


    /**
     * Created by ensureAnimCover and reused afterwards; the event handlers check it for null
     * because events can arrive before attachment.
     */
    public LiveShowGiftAnimCoverLayout animCoverLayout;
    public FavorLayout favorLayout;  //点赞
    public LiveShowBaseGiftLayout giftLayout;

    /**
     * Both flags are assigned once in the three-argument constructor, which the other two
     * constructors chain to.
     */
    public final int DEFAULT_FLAG;
    public final int ALT_FLAG;

    public LiveShowTopCoverLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveShowTopCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowTopCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        DEFAULT_FLAG = 0;
        ALT_FLAG = 1;
    }


    public final void buildNormalGiftPanel(boolean isLandscape){
        Logger.log("vipGift", "buildNormalGiftPanel " + isLandscape);
        removeGiftPanel();
        // A push2 value of 1 selects panel type 1; any other value selects type 2, in either
        // orientation.
        boolean isHotLiveModule = getBaseDataService().getPush2() == 1;
        if (isLandscape) {
            // The panel is inflated without a parent, so it is not shown until showGift adds it to
            // this layout.
            giftLayout = (LiveShowBaseGiftLayout) LayoutInflater.from(getContext()).inflate(R.layout.gift_layout_landscape, null);
            giftLayout.setPanelType(isHotLiveModule ? 1 : 2);
        } else {
            giftLayout = (LiveShowBaseGiftLayout) LayoutInflater.from(getContext()).inflate(R.layout.gift_layout, null);
            giftLayout.setPanelType(isHotLiveModule ? 1 : 2);
        }
    }

    public void resetGiftPanel(boolean isLandscape) {
        removeGiftPanel();
    }

    /**
     * removeViewInLayout removes the child without requesting a new layout pass. Clearing the
     * field makes the next ensureGiftPanel inflate a fresh panel.
     */
    public final void removeGiftPanel() {
        if (giftLayout != null) {
            removeViewInLayout(giftLayout);
            giftLayout = null;
        }
    }


    // 插入位置取在动画层和点赞层之下
    public final int findInsertIndex(int index) {
        // Works out where the gift panel goes so that it lies below the animation cover and the
        // like strip in drawing order. The animation cover's index replaces the start value only
        // if it is above 0. The like strip's index can only lower the result. For example, with
        // the cover at 0 and the like strip at 1, findInsertIndex(1) gives 1, which places the
        // panel between them.
        int insertIndex = index;
        if (animCoverLayout != null && animCoverLayout.getParent() != null) {
            int find = indexOfChild(animCoverLayout);
            if (find > 0) {
                insertIndex = find;
            }
        }
        if (favorLayout != null && favorLayout.getParent() != null) {
            int find = indexOfChild(favorLayout);
            insertIndex = Math.min(find, insertIndex);
        }
        return insertIndex;
    }

    public final void ensureAnimCover() {
        if (animCoverLayout == null) {
            animCoverLayout = (LiveShowGiftAnimCoverLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_live_show_gift_anim_cover, null);
        }
        if (animCoverLayout.getParent() == null) {
            // In addView(View, int, int), -1 for both width and height means MATCH_PARENT, so the
            // cover fills this layout.
            addView(animCoverLayout, -1, -1);
        }
    }


    /**
     * Builds the panel for the orientation current at this moment. Call removeGiftPanel first if
     * the orientation has changed, because an existing panel is kept as it is.
     */
    public void ensureGiftPanel() {
        if (giftLayout == null) {
            buildNormalGiftPanel(OrientationManager.getInstance().isLandscape());
        }
    }

    /**
     * The strip is 150dp high and pinned to the bottom. It is added only once, because later calls
     * return as soon as the field is set.
     */
    public final void ensureFavorLayout() {
        if (favorLayout != null) {
            return;
        }
        favorLayout = new FavorLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 150.0F));
        layoutParams.gravity= Gravity.BOTTOM;
        addView(favorLayout,layoutParams);
    }

    public void showGift(GiftData gift, int id, int count, int type) {
        LiveStatisticManager.getInstance().reportEvent("room|gift");
        boolean isNewGiftLayout = false;
        // A nonzero type arriving while no panel exists stores the last gift position and marks
        // the panel as new before it is built.
        if (type != 0 && giftLayout == null) {
            Logger.log("gift", "first init gift panel, giftId=" + type);
            LiveConfig.setLastGiftPosition(type);
            isNewGiftLayout = true;
        }
        ensureGiftPanel();
        if (giftLayout == null) {
            return;
        }
        // The panel is inflated detached, so the first show adds it at the slot computed by
        // findInsertIndex.
        if (giftLayout.getParent() == null) {
            addView(giftLayout, findInsertIndex(1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A count of -1 is replaced only for an existing panel and a nonzero type. For example,
        // count -1, type 3 and an old panel give computeValue(3, id). A panel that was just built
        // receives -1 unchanged.
        count = (count == -1 && type != 0 && isNewGiftLayout == false) ? giftLayout.computeValue(type, id) : count;
        giftLayout.onGiftSent(gift, id, count);
        giftLayout.initSender();

        giftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attachment also starts the lucky-gift list request, so that request is repeated each
        // time the view is attached.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
        ensureAnimCover();
        ensureFavorLayout();
        getLuckyGiftNet();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Dispatcher.getInstance(EventBus.getDefault()).postUpdate(this);
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    ///////////////////////////////////////////////////////////////////////////
    // start 动画处理
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 入场特效
     */
    @Subscribe
    @NonNull
    public void onEntryEffectsPlay(@NonNull EntryEffectsEvent event) {
        Logger.log("onEntryEffectsPlay", "entryEffectsPlay ->" + event.entryEffectsMsg);
        // The null check is made before posting, and the effect then runs on the view's message
        // queue instead of inside the event delivery.
        if (animCoverLayout == null || event.entryEffectsMsg == null) {
            return;
        }
        final EntryEffectsMsg msg = event.entryEffectsMsg;
        post(() -> playEntryEffect(msg));

    }

    private void playEntryEffect(EntryEffectsMsg msg) {
        animCoverLayout.playEntryEffects(msg);
    }

    /**
     * 礼物动画
     */
    @Subscribe
    @NonNull
    public void onGiftPlay(@NonNull GiftPlayEvent event) {
        // The giftMessage is passed on without a null check, together with a fixed true flag.
        if (animCoverLayout != null)
            animCoverLayout.playGiftAnim(event.giftMessage, true);
    }



    /**
     * Carries the entry effect message to onEntryEffectsPlay. A null message is dropped there.
     */
    public static class EntryEffectsEvent implements EventSource.Event {
        public EntryEffectsMsg entryEffectsMsg;

        public EntryEffectsEvent(EntryEffectsMsg msg) {
            this.entryEffectsMsg = msg;
        }
    }

    /**
     * Carries the gift message that onGiftPlay hands to the animation cover.
     */
    public static class GiftPlayEvent implements EventSource.Event {
        public GiftMessage giftMessage;

        public GiftPlayEvent(GiftMessage giftMessage) {
            this.giftMessage = giftMessage;
        }
    }

    /**
     * 屏幕方向变化，更新动画层并移除礼物面板
     */
    @Subscribe
    public void onOrientation(OrientationManager.OrientationEvent event) {
        // The orientation is read from OrientationManager rather than from the event. Dropping the
        // panel makes the next show inflate the layout for the new orientation.
        boolean isLandscape = OrientationManager.getInstance().isLandscape();
        if (animCoverLayout != null) {
            animCoverLayout.applyImageScaleType(isLandscape);
        }
        removeGiftPanel();
    }

    /**
     * 显示或隐藏礼物面板
     */
    @Subscribe
    public void onGiftShow(EventKeys.MarkPointEvent event) {
        // When show is true, resId is passed to showGift as its type argument and index as its id
        // argument. Otherwise the panel is only hidden and is kept for later reuse.
        if (event.show) {
            showGift(event.giftData, event.index, event.count, event.resId);
            return;
        }
        if (giftLayout != null) {
            giftLayout.setVisibility(GONE);
        }
    }

    // 礼物刷新
    public static class RefreshGiftListEvent implements EventSource.Event {
    }

    // 刷新礼物面板
    @Subscribe
    public void onUpdateGiftList(RefreshGiftListEvent event) {
        // A refresh asked for before any panel exists is ignored; a panel built later loads its
        // own list.
        if (event == null) return;
        if (giftLayout != null) {
            giftLayout.refreshGiftList();
        }
    }

    @Subscribe
    public void onSendGift(EventKeys.GiftEvent event) {
        // Sending is ignored when no panel exists, so a send event does not create the panel.
        if (event != null && giftLayout != null) {
            giftLayout.sendGift(event.count, event.gift);
        }
    }

    //点赞动画
    @Subscribe
    public void onViewShow(EventKeys.MessageEvent info) {
        // Keys other than the two shown are ignored. A missing panel or like strip also turns the
        // event into a no-op.
        switch (info.key) {
            case "SHARED_ADD_STAR":
                if (giftLayout != null) {
                    giftLayout.onSharedAddStar();
                }
                break;
            case "show_star_anim":
                if (favorLayout == null){
                    return;
                }
                // The data object must be an Integer; any other type throws ClassCastException
                // when it is cast.
                favorLayout.showStarAnim((Integer) info.data);
                break;
            default:
        }
    }

    /**
     * Fetches the lucky-gift list and edits the returned beans in place inside the callback.
     */
    public void getLuckyGiftNet() {
        QianfanApi.fetchLuckyGiftList(new ResponseCallback<LuckyGiftListBean>() {
            @Override
            public void onResponse(@NonNull Response<LuckyGiftListBean> response) throws Exception {
                DebugLogHelper.log("getLuckyGiftList getLuckyGiftNet->" + response.getMessage());
                // Only code 200 is processed, and getData() is dereferenced without a check on
                // that path.
                if (response.getCode() == 200) {
                    List<GiftBean> giftList = response.getData().getGiftList();
                    for (GiftBean giftBean : giftList) {
                        // -500 is treated as the unset marker, so only the first gift id seen
                        // while the field holds it is stored there.
                        if (GiftMessage.QF_TAKE_LUCKY_GIFT_ID == -500) {
                            GiftMessage.QF_TAKE_LUCKY_GIFT_ID = giftBean.getId();
                        }
                        // Every bean in the list is tagged with type -11, the lucky gift type.
                        giftBean.setType(-11);//运气好礼物
                    }
                }

            }
        });
    }


}
