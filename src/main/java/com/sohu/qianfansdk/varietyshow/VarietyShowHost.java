package com.sohu.qianfansdk.varietyshow;

import android.app.Activity;
import android.content.Context;

import com.sohu.qianfansdk.varietyshow.data.ShareMessage;

/**
 * What the room's games (quiz, idiom, words, lucky draw) need from the app that hosts them: who
 * the player is, signing in, the cash page, sharing, messages and event reports.
 */
public interface VarietyShowHost {

    /** The signed-in player's id, or "" when nobody is signed in. */
    String getUid();

    String getNickname();

    String getAvatarUrl();

    boolean isLogin();

    void showLogin(Context context);

    /** Opens the player's cash (withdraw) page. */
    void openCash(Context context);

    void share(Activity activity, ShareMessage message);

    void showToast(String message);

    /** Reports a game event by its statistics id, with an optional detail. */
    void reportEvent(int eventId, String attach);

    /** Keeps a line of the game's run log. */
    void log(String message);
}
