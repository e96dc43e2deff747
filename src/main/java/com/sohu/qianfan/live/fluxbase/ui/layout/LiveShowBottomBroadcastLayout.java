/*
 * Shows live-room broadcast messages one at a time in a marquee text view and acts on a tap on the
 * message currently shown. addMessage filters incoming messages by type code and content, wraps
 * each accepted one in a MessageHolder and enqueues it. enqueue starts display only when nothing
 * is showing; after that, each marquee stop pulls the next item until the queue is empty and the
 * layout hides itself. A tap reports a statistic chosen by the concrete class, then opens a game
 * dialog or web page, posts a mark point, or switches room, depending on the message class.
 * Attaching and detaching register and release the marquee listener and the refresh listener.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.im.bean.AlchemyMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.Gift;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.LuckyGiftMessage;
import com.sohu.qianfan.im.bean.MonsterComingMessage;
import com.sohu.qianfan.im.bean.StoreGameMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.module.headline.ui.view.LiveGiftHeadLineLayout;
import com.sohu.qianfan.live.ui.dialog.LiveShowGameDialog;

import app.util.ToastUtils;
import app.util.UserPrefs;
import app.chat.span.BroadcastSpanBuilder;
import app.chat.span.BroadcastFormatter;
import app.log.qf.Logger;
import app.liveroom.BroadcastEventListener;
import app.live2.RoomInfoManager;
import app.live2.RoomLauncher;
import app.live2.OrientationManager;
import app.live2.EventKeys;
import app.live.control.LiveStatisticManager;
import app.stat.StatReporter;
import app.headline.HeadLineGiftManager;
import app.event.Dispatcher;
import linkvideo.LinkVideoManager;

import java.util.LinkedList;

public class LiveShowBottomBroadcastLayout extends RelativeLayout implements LiveBroadcastTextView.OnMarqueeListener, View.OnClickListener {

    public final String logTag = "LiveShowBottomBroadcastLayout";
    public LiveBroadcastTextView broadcastView;

    public BroadcastEventListener refreshTimer;

    /**
     * Built text for the item on screen; in the 306 branch it is left unchanged when the monster
     * message has no gift, so the previous item's text stays.
     */
    public SpannableStringBuilder currentText;
    /**
     * Item on screen, read by onClick and jumpToRoom; stays null until the first item is shown.
     */
    public BroadcastSpanBuilder.MessageHolder currentItem;

    /**
     * True while an item is on screen; enqueue checks it to decide whether to start display at
     * once.
     */
    public boolean isShowing = false;

    /**
     * Items are added at the tail and also removed from the tail, so the newest is shown first: A,
     * B, C queued during a showing are shown as C, then B, then A.
     */
    public LinkedList<BroadcastSpanBuilder.MessageHolder> pendingQueue = new LinkedList<>();

    public LiveShowBottomBroadcastLayout(Context context) {
        this(context, null);
    }

    public LiveShowBottomBroadcastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowBottomBroadcastLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        broadcastView = findViewById(R.id.tv_live_broadcast);
        broadcastView.setOnMargueeListener(this);
        // The whole layout takes taps, so a tap anywhere acts on currentItem.
        setOnClickListener(this);
        broadcastView.setDelays(4000, 1000, 1000);
    }

    @Override
    public void onMarqueeStop() {
        refreshBroadcast();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new refresh listener is created on each attach and unsubscribed in
        // onDetachedFromWindow.
        startRefresh();
        // Registered again because onDetachedFromWindow clears it to null.
        broadcastView.setOnMargueeListener(this);
        // Resumes a rotation that stopped while detached, but only if an item was showing and the
        // view reports it is idle.
        if (isShowing && broadcastView.idle) {
            refreshBroadcast();
        }
    }

    public void startRefresh() {
        refreshTimer = new BroadcastEventListener(this);
    }

    public void refreshBroadcast() {
        showNextBroadcast();
    }

    /**
     * Types 32 and 293 are accepted unless msgType is "7"; the other listed types pass through the
     * per-class filters below; any other type is dropped without effect.
     */
    public void addMessage(int type, UserMessage message) {
        switch (type) {
            case 32:
            case 293:
                if (!TextUtils.equals(message.msgType, "7")) {
                    BroadcastSpanBuilder.MessageHolder item = new BroadcastSpanBuilder.MessageHolder();
                    item.type = type;
                    item.message = message;
                    enqueue(item);
                }
                break;
            case 291:
            case 292:
            case 295:
            case 297:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
                // Each check below leaves the switch with break, which drops the message before it
                // is enqueued.
                if (message instanceof CustomBroadcastMessage.DigCustomBroadcast &&
                        !((CustomBroadcastMessage.DigCustomBroadcast) message).isAppShow) {
                    break;// app 没勾 return 什么都不干
                }
                if (message instanceof CustomBroadcastMessage.PlateCustomBroadcast &&
                        !((CustomBroadcastMessage.PlateCustomBroadcast) message).isAppShow) {
                    break;// app 没勾 return 什么都不干
                }
                if (message instanceof AlchemyMessage) {
                    // 炼金道具
                    AlchemyMessage am = (AlchemyMessage) message;
                    Gift gift = am.getGift();
                    // Alchemy messages are dropped when either the gift's bcType or the message's
                    // own bcType is 1.
                    if (gift != null && gift.getBcType() == 1)
                        break;
                    if (am.getBcType() == 1)
                        break;
                }
                if (message instanceof MonsterComingMessage) {
                    MonsterComingMessage mcm = (MonsterComingMessage) message;
                    // Monster messages are kept only with msgType "3" and a non-null gift2.
                    if (!TextUtils.equals(message.msgType, "3") || mcm.getGift2() == null)
                        break;
                }
                if (message instanceof LuckyGiftMessage) {
                    if (((LuckyGiftMessage) message).type != 3)
                        break;
                }
                BroadcastSpanBuilder.MessageHolder item = new BroadcastSpanBuilder.MessageHolder();
                item.type = type;
                item.message = message;
                enqueue(item);
                break;
        }
    }

    public void enqueue(BroadcastSpanBuilder.MessageHolder item) {
        pendingQueue.add(item);// from tail
        // While an item is showing, the new one waits until the marquee stops and onMarqueeStop
        // pulls it.
        if (!isShowing) {
            showNextBroadcast();
        }
    }

    public void showNextBroadcast() {
        // With nothing left, the state is reset and the layout becomes INVISIBLE, so it still
        // keeps its layout space.
        if (pendingQueue.size() <= 0) {
            isShowing = false;
            broadcastView.stopMarquee();
            setVisibility(View.INVISIBLE);
            return;
        }
        setVisibility(View.VISIBLE);
        isShowing = true;
        BroadcastSpanBuilder.MessageHolder item = pendingQueue.removeLast();// from tail
        currentItem = item;

        // The text builder is chosen by the holder's type code; types without a branch use the
        // generic buildMessageText.
        if (item.type == 304) {// 炼金
            currentText = BroadcastFormatter.buildAlchemyText(item.message);
            currentText.append("【马上去炼化】");
        } else if (item.type == 305) {
            if (item.message.type != 1) {
                // This item is skipped and the next queued item is shown instead. With nothing
                // left, showNextBroadcast hides the layout.
                showNextBroadcast();
                return;
            }
            currentText = BroadcastFormatter.buildSecretLandText(item.message);
        } else if (item.type == 306) {// 怪兽打怪
            // The cast assumes a type 306 message is a MonsterComingMessage; any other class
            // throws ClassCastException.
            MonsterComingMessage mmsg = (MonsterComingMessage) item.message;
            // without a gift the previous text is kept
            if (mmsg.getGift2() != null) {
                currentText = BroadcastFormatter.buildMonsterText(mmsg.getNickname(), mmsg.getGift2());
                currentText.append("【马上去打怪】 ");
            }
        } else if (item.type == 307) {
            StoreGameMessage smmsg = (StoreGameMessage) item.message;
            // Items whose isSuper is non-zero are skipped the same way as the 305 case, by
            // recursing to the next queued item.
            if (smmsg.isSuper() != 0) {// exclude super reward
                showNextBroadcast();
                return;
            }
            currentText = BroadcastFormatter.buildStoreGameText(smmsg.getNickname(), smmsg.getGiftList());
            BroadcastSpanBuilder.appendColored("【马上去游戏】", -6007, currentText);
        } else if (item.type == 308) {// 幸运礼物
            LuckyGiftMessage lmg = (LuckyGiftMessage) item.message;
            if (lmg.type != 3) {
                isShowing = false;
                broadcastView.stopMarquee();
                setVisibility(View.INVISIBLE);
                return;
            }
            currentText = BroadcastFormatter.buildLuckyGiftText(lmg.getNickname(), lmg.getMulti(), lmg.getGiftList());
            BroadcastSpanBuilder.appendColored("【点击参与】", -6007, currentText);
        } else {
            currentText = BroadcastSpanBuilder.buildMessageText(item);
        }
        // Empty text moves straight on to the next item; the recursion ends at the first item with
        // text or at an empty queue, which hides the layout.
        if (TextUtils.isEmpty(currentText)) {
            refreshBroadcast();
            Logger.log(logTag, "bottom broadcast is empty");
            return;
        }
        // When this marquee finishes, onMarqueeStop calls back in, which drives the next item.
        broadcastView.setMarqueeText(currentText);
    }

    @Override
    public void onClick(final View v) {
        // Before the first item is shown, taps do nothing.
        if (currentItem == null) return;

        // The exact class is compared, so only these three classes report here; other subclasses
        // skip the statistic but still act on the message.
        if (getClass().equals(LiveShowBottomBroadcastLayout.class)) {
            LiveStatisticManager.getInstance().reportCount(111021, 111);
        } else if (getClass().equals(LiveShowTopBroadcastLayout.class)) {
            LiveStatisticManager.getInstance().reportCount(111013, 111);
        } else if (getClass().equals(LiveGiftHeadLineLayout.class)) {
            // In landscape the headline layout returns before reporting or acting on the message.
            if (OrientationManager.getInstance().isLandscape()) {
                return;
            }
            String currentRoomId = RoomInfoManager.getInstance().getRoomId2();
            String broadcastRoomId = HeadLineGiftManager.getInstance().roomId;
            // "2" when the broadcast's room matches the current room, otherwise "1".
            String roomType = TextUtils.equals(currentRoomId, broadcastRoomId) ? "2" : "1";
            LiveStatisticManager.getInstance().reportCustom(111125, 111, roomType);
        }

        // The first matching class wins; messages matching none of the branches try to switch
        // room.
        UserMessage message = currentItem.message;
        if (message instanceof CustomBroadcastMessage.DigCustomBroadcast) {
            LiveStatisticManager.getInstance().reportCount(111133, 111);
            LiveShowGameDialog.openShovel(getContext());
        } else if (message instanceof CustomBroadcastMessage.PlateCustomBroadcast) {
            LiveStatisticManager.getInstance().reportCount(111135, 111);
            LiveShowGameDialog.openLuckDraw(getContext());
        } else if (message instanceof CustomBroadcastMessage.VipBroadcast) {
            StatReporter.report(111178, 111, "");
            QFWebViewConfig config = new QFWebViewConfig();
            config.params.put("uid", UserPrefs.getUserId());
            config.params.put("from", "4");
            config.shareEnabled = true;
            QFWebViewActivity.openUrlWithConfig(getContext(),
                    "https://web.example/feh5/vu/vip.html#/buy", config);
        } else if (message instanceof CustomBroadcastMessage.SteryBoxBroadcast) {
            LiveShowGameDialog.openBlindBox(getContext());
        } else if (message instanceof GiftMessage && message.type == 108) {
            EventKeys.postMarkPoint(0, -500);
        } else if (message instanceof AlchemyMessage) {
            LiveShowGameDialog.openAlchemy(getContext());
        } else if (message instanceof MonsterComingMessage) {
            LiveShowGameDialog.openMonster(getContext());
        } else if (message instanceof StoreGameMessage) {
            LiveShowGameDialog.openSurpriseStore(getContext());
        } else if (message instanceof LuckyGiftMessage) {
            EventKeys.postMarkPoint(0, GiftMessage.QF_TAKE_LUCKY_GIFT_ID);
        } else {
            jumpToRoom();
        }
    }

    public final void jumpToRoom() {
        // Each guard returns silently: when the room manager reports its initialized flag, when
        // link mode is active, or when nothing is shown.
        if (RoomInfoManager.getInstance().isInitializedFlag()) return;
        if (LinkVideoManager.getInstance().isLinkModeActive()) return;
        if (currentItem == null) return;

        // Room id and name are both read from the map that buildRoomInfo derives from the current
        // item.
        String roomId = BroadcastSpanBuilder.buildRoomInfo(currentItem).get("roomId");
        String roomName = BroadcastSpanBuilder.buildRoomInfo(currentItem).get("roomName");

        // An empty room id or the current room's id shows the "already in room" toast and no
        // switch happens.
        if (TextUtils.isEmpty(roomId) || TextUtils.equals(roomId, RoomInfoManager.getInstance().getRoomId2())) {
            ToastUtils.showToastDefault("你已在直播间内");
            return;
        }

        // Anchor id and channel id are read before launching the new room; the anchor name is read
        // after the launch.
        final String anchorId = RoomInfoManager.getInstance().getAnchorRoomId();
        String roomStatus = RoomInfoManager.getInstance().getChannelId();

        RoomLauncher.launchDefault(roomId, getContext());
        ToastUtils.showToastWithLength("切换直播间成功，点击顶部返回上一个直播间", Toast.LENGTH_SHORT);

        final String anchorName = RoomInfoManager.getInstance().getAnchorName();
        // The event is posted 600 ms later through the view's handler, so it runs on the main
        // thread after the launch call has returned.
        broadcastView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Dispatcher.getInstance(EventBus.getDefault()).postCached(new EnterRoomParams(anchorName, anchorId, roomStatus));
            }
        }, 600L);
    }

    @Override
    public void onDetachedFromWindow() {
        // The refresh listener is unsubscribed and the marquee listener cleared, so marquee stops
        // no longer drive this layout while it is detached.
        super.onDetachedFromWindow();
        Logger.log("onDetachFromWindow", logTag);
        if (refreshTimer != null) {
            refreshTimer.unsubscribe();
        }
        broadcastView.setOnMargueeListener(null);
    }

    /**
     * Holder posted through Dispatcher after a room switch, carrying the anchor name, anchor room
     * id and channel id read from RoomInfoManager around the launch.
     */
    public static class EnterRoomParams {
        public String anchorName;
        public String anchorRoomId;
        public String channelId;

        public EnterRoomParams(String anchorName, String anchorRoomId, String channelId) {
            this.anchorName = anchorName;
            this.anchorRoomId = anchorRoomId;
            this.channelId = channelId;
        }
    }
}
