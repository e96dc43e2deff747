/*
 * Defines the callback contract for live-room socket events, with one method per event kind.
 * Payloads arrive as plain Object, so each implementation casts or parses them itself. isEnabled
 * is the only query method. onRefresh and onReconnect take no payload, onNetworkState takes only
 * an int, and onMicChanged and onProgress take a second argument with the payload.
 */
package app.liveroom;

//直播间事件监听
public interface LiveEventListener {
    void onBroadcast(Object message);

    void onFansChanged(Object message);

    void onUserChannel(Object message);

    void onVoteChanged(Object message);

    void onRoomMessage(Object message);

    void onRankChanged(Object message);

    void onUserEntrance(Object message);

    void onPayloadSync(Object message);

    void onFollowChanged(Object message);

    void onMessageReceived(Object message);

    void onRoomChannel(Object message);

    void onBroadcastChannel(Object message);

    void onLuckyBag(Object luckyBag); // lucky bag 转给礼物入口广播

    void onShare(Object object);

    void onSticker(Object object);

    void onMedal(Object object);

    /**
     * The one method that returns a value instead of handling an event.
     */
    boolean isEnabled();

    void onRedPacket(Object sh);

    void onPrizeChanged(Object message);

    void onLuckyGift(Object luckyGiftMessage);

    void onLotteryChanged(Object obj);

    void onTaskUpdated(Object object);

    void onHeadLine(Object obj);

    void onSecretLand(Object o);

    void onVipBroadcast(Object message);

    void onShieldCheck(Object object);

    void onSpeakerChanged(Object speakerInfo);

    void onStoreGame(Object object);

    void onFloatingChanged(Object fObj);

    void onAnchorChanged(Object object);

    void onRoomClosed(Object object);

    void onLiveStarted(Object object);

    void onLiveEnded(Object object);

    void onPkStarted(Object object);

    void onPlayerChanged(Object message);

    /**
     * The boolean travels alongside the payload. BaseLiveEventListener names it isShowChanged.
     */
    void onMicChanged(Object object, boolean ok);

    void onNoticeChanged(Object object);

    void onTopicChanged(Object object);

    void onRefresh();

    void onSubscribed(Object message);

    void onOnlineChanged(Object object);

    void onBanned(Object object);

    void onLinkVideo(Object object);

    void onMonsterComing(Object obj);

    void onAlchemy(Object obj);

    void onGuardChanged(Object object);

    void onSeatChanged(Object object);

    void onCoinChanged(Object object);

    void onRoomInfo(Object object);

    void onGiftCountChanged(Object message);

    void onReconnect();

    void onNetworkState(int state);

    /**
     * An int progress value is passed alongside the payload.
     */
    void onProgress(Object object, int progress);

    void onLineChanged(Object object);

    void onZoneChanged(Object object);

    void onCustomBroadcast(Object object);

    void onExtraMessage(Object object);
}
