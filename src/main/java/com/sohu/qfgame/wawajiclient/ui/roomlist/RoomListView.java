package com.sohu.qfgame.wawajiclient.ui.roomlist;

import com.sohu.qfgame.wawajiclient.entity.WwjRoomList;

/**
 * The claw-machine room list screen, as RoomListPresenter sees it.
 */
public interface RoomListView {

    /** One page of rooms with the banners and the latest catches. */
    void showRoomList(WwjRoomList data);

    void showLoadError();
}
