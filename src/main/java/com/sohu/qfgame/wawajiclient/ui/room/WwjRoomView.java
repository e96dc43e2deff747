package com.sohu.qfgame.wawajiclient.ui.room;

import com.sohu.qfgame.wawajiclient.entity.WwjPay;
import com.sohu.qfgame.wawajiclient.entity.WwjRoomInfo;

/**
 * The claw-machine room screen, as WwjRoomController sees it.
 */
public interface WwjRoomView {

    void updateRoomInfo(WwjRoomInfo info);

    /** The room's details could not be loaded. */
    void showInitError();

    /** Who is on the machine now. */
    void onPlayerModel(WwjRoomInfo.WwjPlayerModel model);

    /** The start was paid: the new balance and the token that boards the machine. */
    void onPayResult(WwjPay pay);

    /** A request failed with the server's code and message (403: not enough coins). */
    void onError(int code, String message);

    /** Another room to go to. */
    void restartRoom(WwjRoomInfo info);

    void onTicketUpdated(Integer ticket);
}
