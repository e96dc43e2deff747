/*
 * Routes socket events, posted as Android Messages, to two sets of listeners: `what` picks the
 * callback, `arg1` is an id used to drop repeats, and `obj` and `arg2` carry the payload. A lazily
 * created static instance is shared, and both listener lists are copy-on-write so they can change
 * during dispatch. handleMessage filters repeats once, then runs the message-listener table and
 * then the event-listener table. The same code can reach a different callback in each table.
 * release empties the event listeners and seen ids and drops the static reference, so the next
 * getInstance builds a new handler.
 */
package app.live.control;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import app.liveroom.LiveEventListener;
import com.sohu.qianfan.live.base.LiveShowMessageListener;
import app.log.qf.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The inherited no-argument Handler constructor binds to the Looper of the thread that builds it,
 * so messages are handled on the thread that first calls getInstance.
 */
public class LiveSocketHandler extends Handler {
    public final String TAG = "LiveSocketHandler";

    /**
     * Set on the first getInstance call and set back to null by release.
     */
    public static LiveSocketHandler instance;

    /**
     * Stays null until the first addListener, which is why each dispatch checks it for null.
     */
    public List<LiveEventListener> listeners;
    // the older room covers (BaseLiveShowCoverLayout) hear the same messages through this form
    public List<LiveShowMessageListener> messageListeners;

    // 已处理的msg指令id和时间戳
    public SparseArray<Long> recentMsgTimes;

    /**
     * The seen-id table is made here, so it is not null while the instance exists.
     */
    public LiveSocketHandler() {
        recentMsgTimes = new SparseArray<>();
    }

    public static LiveSocketHandler getInstance() {
        // The check is not synchronized, so two threads calling at once could each construct an
        // instance.
        if (instance == null) {
            instance = new LiveSocketHandler();
        }
        return instance;
    }

    public void addListener(LiveEventListener listener) {
        // A copy-on-write list lets a listener be removed inside its own callback without breaking
        // the loop in handleMessage. Duplicates are not checked, so a listener added twice
        // receives each message twice.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<LiveEventListener>();
        }
        listeners.add(listener);
    }

    /**
     * id=0或id=-1时无论任何次数都处理，判断逻辑为[(id > 0 || id < -1)]
     */
    public final synchronized boolean isRepeatedMsg(int id) {
        // Ids 0 and -1 bypass the table. For example, arg1 = 5 stores 5 and returns false, a
        // second arg1 = 5 returns true, and arg1 = 0 always returns false. Messages that never set
        // arg1 carry 0 and are never filtered.
        if (id > 0 || id < -1) {
            // The stored time is never read, and entries are only removed by release, so a given
            // id is dispatched at most once per instance.
            if (recentMsgTimes.indexOfKey(id) >= 0) {   // 无须验证时间戳，判断存在就行
                Logger.write("xx","socket msg isRepeatedMsg");
                return true;
            }
            recentMsgTimes.put(id, System.currentTimeMillis());
        }
        return false;
    }

    /**
     * Message listeners are left registered here; only the event listeners and seen ids are
     * cleared.
     */
    public void release() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        if (recentMsgTimes != null) {
            recentMsgTimes.clear();
        }
        // Dropping the static reference makes the next getInstance create a fresh handler with an
        // empty seen-id table.
        instance = null;
    }

    /**
     * Registers an older room cover; a cover set twice is kept once.
     */
    public void setListener(LiveShowMessageListener listener) {
        if (messageListeners == null) {
            messageListeners = new CopyOnWriteArrayList<LiveShowMessageListener>();
        }
        // Unlike addListener, this check keeps a cover registered twice from receiving each
        // message twice.
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * This overload is for covers; it is a no-op when none were ever registered.
     */
    public void removeListener(LiveShowMessageListener listener) {
        if (messageListeners != null) {
            messageListeners.remove(listener);
        }
    }

    /**
     * The codes are the ones app.chat2.PomeloManager posts for each socket event (and 32/33, the
     * private and public lines the chat input sends); a cover not attached is skipped.
     */
    private void dispatchToMessageListeners(Message msg) {
        if (messageListeners == null) return;
        for (LiveShowMessageListener l : messageListeners) {
            // A cover registered but not attached stays in the list and is only skipped, so it
            // resumes hearing messages once attached.
            if (l == null || !l.isAttach()) continue;
            // Codes not listed here, such as 101 or anything from 128 up, do nothing in this table
            // but can still reach the event listeners.
            switch (msg.what) {
                case 16:   // a rejected enter: result/reason
                    // A null payload for 16 is skipped rather than passed on, matching the check
                    // on the event-listener side.
                    if (msg.obj != null) l.onReceiveErrorMsg(msg.obj);
                    break;
                case 32:
                    // Both chat-send codes pass obj through unchecked, so it may be null.
                    l.onSendPChat(msg.obj);
                    break;
                case 33:
                    l.onSendGroupMsg(msg.obj);
                    break;
                case 64:   // onChat
                // Codes 64 and 70 share one callback here, while the event table sends 64 to
                // onUserEntrance and 70 to onGiftCountChanged.
                case 70:   // onFc, fans club lines
                    l.onReceiveGroupChat(msg.obj);
                    break;
                case 65:   // enter / leave lines
                case 66:
                    l.onReceiveGuestChat(msg.obj);
                    break;
                case 67:   // onPvchat
                    l.onReceivePChat(msg.obj);
                    break;
                case 68:   // onBc
                    l.onReceiveBroadcast(msg.obj);
                    break;
                case 69:   // onGift
                    l.onReceiveGift(msg.obj);
                    break;
                case 71:   // onFbMsg
                case 72:
                    l.onReceiveFlyScreen(msg.obj);
                    break;
                case 81:   // onHot: viewers
                    l.onReceiveViewsNum(msg.obj);
                    break;
                case 82:   // uf: fans
                    l.onReceiveFansNum(msg.obj);
                    break;
                case 85:
                    l.onReceiveHeadLine(msg.obj);
                    break;
                case 86:   // onRl
                    l.onReceiveExplosionLight(msg.obj);
                    break;
                case 87:   // ComBc
                    l.onReceiveCustomBroadcast(msg.obj);
                    break;
                case 88:   // ComRc
                    l.onReceiveRoomBroadcast(msg.obj);
                    break;
                case 89:   // ComDc
                    l.onReceiveCustomPersonBroadcast(msg.obj);
                    break;
                case 97:   // forbidAnchor
                    l.onReceiveMonitor(msg.obj, true);
                    break;
                case 98:   // onWarnchat
                    l.onReceiveMonitor(msg.obj, false);
                    break;
                case 99:   // onAnchorTip, type in arg2
                    // arg2 is passed as the tip type alongside obj.
                    l.onReceiveTipAnchor(msg.obj, msg.arg2);
                    break;
                case 100:  // onAG
                    l.onReceiveGuard(msg.obj);
                    break;
                case 104:  // PKEvent
                    l.onReceivePKEvent(msg.obj);
                    break;
                case 105:  // onBubbleHit
                    l.onReceiveBubbleHit(msg.obj);
                    break;
                case 106:
                    l.onReceiveLinkVideo(msg.obj);
                    break;
                case 107:
                    l.onReceiveAuLinkVideo(msg.obj);
                    break;
                case 108:
                    l.onReceiveLinkAudio(msg.obj);
                    break;
                case 109:
                    l.onReceiveAuLinkAudio(msg.obj);
                    break;
                case 110:  // onChangeStream
                    l.onReceiveStreamConfigChange(msg.obj);
                    break;
                case 112:  // forbidAnchorToAll
                    // This code carries no payload; obj is ignored.
                    l.onReceiveRoomForbidden();
                    break;
                case 145:  // connection error, reason in arg2
                    // Only arg2 is used; obj is ignored for this code.
                    l.onDisConnect(msg.arg2);
                    break;
            }
        }
    }

    /**
     * This overload is for event listeners. The contains check removes only the first occurrence
     * of a listener added twice.
     */
    public void removeListener(LiveEventListener listener) {
        if (listeners == null) return;
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Handler's own handleMessage does nothing, so this call has no effect on dispatch.
        super.handleMessage(msg);
        // This return comes before the repeat check, so a message arriving with no listeners does
        // not mark its id as seen.
        if (listeners == null && messageListeners == null) return;
        // One repeat check covers both tables: a repeated id reaches neither set of listeners.
        if (isRepeatedMsg(msg.arg1)) {
            return;
        }
        // Covers run before event listeners for every message.
        dispatchToMessageListeners(msg);
        // The second null check is needed because covers may be registered while no event listener
        // is.
        if (listeners == null) return;
        for (LiveEventListener listener : listeners) {
            // A disabled listener stays registered and is only skipped for this message.
            if (listener == null || !listener.isEnabled()) continue;

            // Codes here differ in meaning from the cover table, and any code not listed is
            // ignored.
            switch (msg.what) {

                case 16:       // 房间信息
                    if (msg.obj != null) {
                        listener.onRoomInfo(msg.obj);
                    }
                    break;

                case 32:       // 私聊：ChatManager sends it as a private line
                    listener.onLiveStarted(msg.obj);
                    break;

                case 33:       // 公聊：ChatManager sends it to the room
                    listener.onPkStarted(msg.obj);
                    break;

                case 64:
                case 65:
                case 66:
                    listener.onUserEntrance(msg.obj);
                    break;

                case 67:       // 私聊：LiveRoomMessageHandler.onVoteChanged shows it in the private chat
                    listener.onVoteChanged(msg.obj);
                    break;

                case 68:
                    listener.onBroadcast(msg.obj);
                    break;

                case 69:
                    listener.onLotteryChanged(msg.obj);
                    break;

                case 70:
                    listener.onGiftCountChanged(msg.obj);
                    break;

                // Codes 71 and 97 both call onMicChanged with true, and codes 72 and 98 with
                // false.
                case 71:
                    listener.onMicChanged(msg.obj, true);
                    break;
                case 72:
                    listener.onMicChanged(msg.obj, false);
                    break;

                case 81:
                    listener.onLinkVideo(msg.obj);
                    break;

                case 82:
                    listener.onMedal(msg.obj);
                    break;

                case 85:
                    listener.onHeadLine(msg.obj);
                    break;

                case 86:
                    listener.onTaskUpdated(msg.obj);
                    break;

                case 87:
                    listener.onCustomBroadcast(msg.obj);
                    break;

                case 88:
                    listener.onPayloadSync(msg.obj);
                    break;

                case 89:
                    listener.onRedPacket(msg.obj);
                    break;

                case 97:
                    listener.onMicChanged(msg.obj, true);
                    break;
                case 98:
                    listener.onMicChanged(msg.obj, false);
                    break;

                case 99:
                    // arg2 is forwarded as the second argument, the same field the cover table
                    // reads for code 99.
                    listener.onProgress(msg.obj, msg.arg2);
                    break;

                case 100:
                    listener.onGuardChanged(msg.obj);
                    break;

                case 101:
                    listener.onCoinChanged(msg.obj);
                    break;

                case 104:
                    listener.onFansChanged(msg.obj);
                    break;

                case 105:
                    listener.onTopicChanged(msg.obj);
                    break;

                case 106:
                    listener.onSticker(msg.obj);
                    break;

                case 107:
                    listener.onShare(msg.obj);
                    break;

                case 108:
                    listener.onFloatingChanged(msg.obj);
                    break;

                case 109:
                    listener.onMessageReceived(msg.obj);
                    break;

                case 110:
                    listener.onPlayerChanged(msg.obj);
                    break;

                case 112:
                    // Like code 130, this passes no payload to the listener.
                    listener.onRefresh();
                    break;

                case 128:
                    listener.onAnchorChanged(msg.obj);
                    break;

                case 129:
                    listener.onPrizeChanged(msg.obj);
                    break;

                case 130:
                    listener.onReconnect();
                    break;

                case 131:
                    listener.onRoomClosed(msg.obj);
                    break;

                case 132:
                    listener.onLiveEnded(msg.obj);
                    break;

                case 133:
                    listener.onLuckyBag(msg.obj);
                    break;

                case 134:
                    listener.onRankChanged(msg.obj);
                    break;

                case 135:
                    listener.onBanned(msg.obj);
                    break;

                case 136:
                    listener.onAlchemy(msg.obj);
                    break;

                case 137:
                    listener.onSubscribed(msg.obj);
                    break;

                case 145:
                    // Code 145 reads arg2 on both sides: covers get onDisConnect and event
                    // listeners get onNetworkState with the same value.
                    listener.onNetworkState(msg.arg2);
                    break;

                case 146:
                    listener.onSpeakerChanged(msg.obj);
                    break;

                case 147:
                    listener.onVipBroadcast(msg.obj);
                    break;

                case 148:
                    listener.onSeatChanged(msg.obj);
                    break;

                case 149:
                    listener.onFollowChanged(msg.obj);
                    break;

                case 150:
                    listener.onSecretLand(msg.obj);
                    break;

                case 151:
                    listener.onMonsterComing(msg.obj);
                    break;

                case 152:
                    listener.onLineChanged(msg.obj);
                    break;

                case 153:
                    listener.onZoneChanged(msg.obj);
                    break;

                case 154:
                    listener.onShieldCheck(msg.obj);
                    break;

                case 256:
                    listener.onBroadcastChannel(msg.obj);
                    break;

                case 257:
                    listener.onRoomChannel(msg.obj);
                    break;

                case 258:
                    listener.onUserChannel(msg.obj);
                    break;

                case 259:
                    // The payload is logged before dispatch; string concatenation prints "null"
                    // when obj is null.
                    Logger.print("==store_game==","what_receive_store_game"+msg.obj);
                    listener.onStoreGame(msg.obj);
                    break;

                case 260:
                    listener.onLuckyGift(msg.obj);
                    break;

                case 261:
                    listener.onOnlineChanged(msg.obj);
                    break;

                case 262:
                    listener.onExtraMessage(msg.obj);
                    break;
            }
        }
    }
}
