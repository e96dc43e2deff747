/*
 * Each listener adds itself to the shared LiveSocketHandler singleton when constructed and stays
 * there until unsubscribe removes it. Every LiveEventListener callback gets an empty default, so
 * subclasses override only the events they handle. onUserEntrance is the one default with
 * behaviour: for a live entrance message it finds the first entrance-effect medal and writes the
 * resolved image URL into the message's entranceSvga field. That write changes the shared message
 * object, so a subclass that calls super first can read the result.
 */
package app.liveroom;

import app.chat2.ChatBackgroundCache;
import app.live.control.LiveSocketHandler;
import app.widget.DebugLogHelper;

import com.sohu.qianfan.im.bean.MedalBean;
import com.sohu.qianfan.im.bean.UserMessage;

//抽象类
public abstract class BaseLiveEventListener implements LiveEventListener {
    /**
     * The listener is added to the handler here, before any subclass field initializer or
     * constructor body runs. An event delivered during construction can therefore reach a subclass
     * whose fields are still unset.
     */
    public BaseLiveEventListener() {
        LiveSocketHandler.getInstance().addListener(this);
    }

    /**
     * Empty defaults like this one let the handler call any listener with every event kind without
     * each subclass implementing the full interface.
     */
    public void onAnchorChanged(Object object) {
    }

    public void onShieldCheck(Object object) {
    }

    public void onRoomClosed(Object object) {
    }

    public void onLiveStarted(Object object) {
    }

    public void onLiveEnded(Object object) {
    }

    public void onPkStarted(Object object) {
    }

    public void onMicChanged(Object object, boolean isShowChanged) {
    }

    public void onBroadcast(Object message) {
    }

    public void onSpeakerChanged(Object speakerInfo) {
    }

    public void onFloatingChanged(Object fObj) {
    }

    public void onSecretLand(Object o) {
    }

    public void onPlayerChanged(Object message) {
    }

    public void onTaskUpdated(Object object) {
    }

    public void onVipBroadcast(Object message) {
    }

    public void onNoticeChanged(Object object) {
    }

    public void onTopicChanged(Object object) {
    }

    /**
     * Payloads that are not UserMessage are ignored. Non-entrance and history messages leave the
     * object untouched.
     */
    public void onUserEntrance(Object object) {
        if (object instanceof UserMessage) {
            UserMessage um = (UserMessage) object;
            // type 3: user entered the room
            boolean valid = um.type == 3 && !um.isHistory;
            if (valid) {
                // A null or empty medal list leaves entranceSvga at whatever value the message
                // already had.
                if (um.medalList != null && um.medalList.size() > 0) {
                    for (MedalBean bean : um.medalList) {
                        // medal type 276 carries the entrance effect
                        if (bean.type == 276) {
                            // The medal's attach value is the lookup key for ChatBackgroundCache.
                            // Because of the break below, only the first matching medal counts
                            // even if several are present.
                            um.entranceSvga = ChatBackgroundCache.obtain().findCommonImageUrl(bean.attach);
                            DebugLogHelper.log(String.format("%s进场，播放入场（attach:%s)特效%s", um.userName, bean.attach, um.entranceSvga));
                            break;
                        }
                    }
                }
            }
        }
    }


    public void onFollowChanged(Object object) {
    }

    public void onMessageReceived(Object object) {
    }

    public void onRoomChannel(Object object) {
    }

    public void onOnlineChanged(Object object) {
    }

    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean isEnabled() {
        return true;
    }

    public void onUserChannel(Object object) {
    }

    public void onFansChanged(Object object) {
    }

    public void onRankChanged(Object object) {
    }

    public void onPayloadSync(Object payload) {
    }

    public void onVoteChanged(Object object) {
    }

    public void onRoomMessage(Object object) {
    }

    public void onBroadcastChannel(Object object) {
    }

    public void onRedPacket(Object red) {
    }

    public void onPrizeChanged(Object message) {
    }

    public void onNetworkState(int state) {
    }

    public void onGuardChanged(Object object) {
    }

    public void onSeatChanged(Object object) {
    }

    public void onRoomInfo(Object object) {
    }

    public void onLotteryChanged(Object obj) {
    }

    public void onGiftCountChanged(Object message) {
    }

    public void onReconnect() {
    }

    public void onLuckyGift(Object luckyGiftMessage) {
    }


    @Override
    public void onCustomBroadcast(Object object) {

    }

    /**
     * Undoes the registration made in the constructor. Subclasses that override it call this to
     * stop receiving handler callbacks.
     */
    public void unsubscribe() {
        LiveSocketHandler.getInstance().removeListener(this);
    }

    public void onHeadLine(Object obj) {

    }

    public void onMonsterComing(Object obj) {

    }

    public void onAlchemy(Object obj) {

    }

    public void onCoinChanged(Object object) {

    }

    public void onLinkVideo(Object object) {

    }

    public void onBanned(Object object) {

    }

    public void onProgress(Object object, int progress) {

    }

    public void onRefresh() {

    }

    public void onSubscribed(Object object) {

    }

    public void onLineChanged(Object object) {
    }

    public void onZoneChanged(Object json) {
    }

    public void onStoreGame(Object object) {

    }

    public void onLuckyBag(Object luckyBag) {

    }

    public void onShare(Object object) {

    }

    public void onSticker(Object object) {

    }

    public void onMedal(Object object) {

    }

    public void onExtraMessage(Object object) {

    }
}
