package com.sohu.qianfan.live.fluxbase.manager;

import android.text.TextUtils;

import app.live2.RoomInfoManager;
import friend.FriendInviteShare;

/**
 * The current room as its share choices ask about it: the room's id and which show it runs (the
 * quiz, a PK, the lucky draw, a friend show), read from the room state that RoomInfoManager keeps.
 */
public class LiveManager {

    private static volatile LiveManager instance;

    private LiveManager() {
    }

    public static LiveManager getInstance() {
        if (instance == null) {
            synchronized (LiveManager.class) {
                if (instance == null) {
                    instance = new LiveManager();
                }
            }
        }
        return instance;
    }

    public String getRoomId() {
        return getRoom().getRoomId2();
    }

    /**
     * The room runs the quiz (its invite share is the quiz's, {@code cashout.VarietyInviteShare}): the
     * flag on which the room attaches the quiz module.
     */
    public boolean isVarietyShow() {
        return getRoom().isQuizEnabled();
    }

    /**
     * A PK is in progress in the room (pkStatus 1).
     */
    public boolean isPkShow() {
        return getRoom().getPkStatus() == 1;
    }

    /**
     * The room runs the lucky draw: the flag on which the room attaches LuckyManager.
     */
    public boolean isLuckyShow() {
        return getRoom().isLuckyDrawEnabled();
    }

    public boolean isFriendShow() {
        // No friend-show state is kept in this tree; the friend share's config says which room it serves.
        String roomId = getRoomId();
        return !TextUtils.isEmpty(roomId) && TextUtils.equals(roomId, FriendInviteShare.getInstance().getConfig().roomId);
    }

    private RoomInfoManager getRoom() {
        return RoomInfoManager.getInstance();
    }
}
