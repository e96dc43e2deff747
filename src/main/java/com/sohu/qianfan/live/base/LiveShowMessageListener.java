package com.sohu.qianfan.live.base;

/**
 * What a live room's cover hears from the room's message channel: chat, gifts, broadcasts, link-mic
 * and game events as they arrive, the messages it sends, and the channel's loss. Each message comes
 * as the object its handler parsed it into.
 */
public interface LiveShowMessageListener {

    boolean isAttach();

    void onDisConnect(int err);

    void onReceiveHeadLine(Object data);
    void onReceiveCustomPersonBroadcast(Object data);
    void onReceiveLinkIPC(Object data);
    void onReceiveCustomBroadcast(Object data);
    void onReceiveBubbleHit(Object data);
    void onReceiveExplosionLight(Object data);
    void onReceivePChat(Object chatMsg2);
    void onReceiveRoomBroadcast(Object data);
    void onReceiveFlyScreen(Object data);
    void onReceiveMonitor(Object data, boolean force);
    void onReceiveRoomForbidden();
    void onReceiveBroadcast(Object data);
    void onReceiveErrorMsg(Object data);
    void onReceiveTipAnchor(Object data, int retry);
    void onReceiveFansNum(Object data);
    void onReceiveGuard(Object data);
    void onReceiveViewsNum(Object data);
    void onReceiveGift(Object msg);
    void onReceivePirateRedPacketEvent(Object data);
    void onSendGroupMsg(Object msg);
    void onSendPChat(Object msg);
    void onSendGift(Object msg);
    void onReceiveGroupChat(Object msg);
    void onReceiveGuestChat(Object msg);
    void onReceiveStreamConfigChange(Object data);
    void onReceiveLinkVideo(Object data);
    void onReceiveGameEvent(Object data);
    void onReceivePKEvent(Object data);
    void onReceiveAuLinkVideo(Object data);
    void onReceiveLinkAudio(Object data);
    void onReceivePrivateRoom(Object data);
    void onReceiveAuLinkAudio(Object data);
    void onReceiveGameSocket(Object o);
}
