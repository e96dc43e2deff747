package com.sohu.qfgamebase.game;

import org.json.JSONObject;

/**
 * What the room does for the guessing game: show a game line in the room's chat under the
 * user's id, send a gift to the anchor, ask the user to log in, and end the game.
 */
public interface RoomCallback {

    void sendMessage(String uid, JSONObject message);

    void sendGift(int giftId, long coin, String subject, int type);

    void requestLogin();

    void onGameFinish();
}
