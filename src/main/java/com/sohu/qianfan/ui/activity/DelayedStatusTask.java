package com.sohu.qianfan.ui.activity;

import android.text.TextUtils;

/**
 * Loads the room's live status a second time, 200 ms after entering, while the user is still in
 * the same room.
 */
class DelayedStatusTask implements Runnable {

    final ShowActivity activity;
    final String roomId;

    DelayedStatusTask(ShowActivity activity, String roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && TextUtils.equals(roomId, activity.liveDataManager.getRoomId())) {
            activity.fetchRoomInfo();
        }
    }
}
