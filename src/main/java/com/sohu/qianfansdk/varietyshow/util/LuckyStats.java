/*
 * Callers share one instance. play takes the application context held by ContextHolder, builds a
 * MediaPlayer for a raw resource id (usually one of the constants below), starts it and lets it
 * release itself when it finishes. report only writes an event name to the log under a fixed tag.
 * Each play call makes its own player, so several sounds can play at the same time.
 */
package com.sohu.qianfansdk.varietyshow.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;

import com.sohu.qianfan.R;

import app.log.qf.Logger;
import util.ContextHolder;

/**
 * Sounds and events of the room games (quiz, idiom, words, lucky draw). Each sound is a raw
 * resource played once from the start; a sound that can't be played is skipped.
 */
public class LuckyStats {

    private static final String TAG = "QfSdkGame";

    /**
     * Sound ids for the games. Several names point to the same raw resource (for example
     * SOUND_COUNTDOWN, COUNTDOWN and SOUND_REVIVE_TIP's sibling SOUND_CLICK), so replacing one
     * resource changes every name that uses it.
     */
    public static final int SOUND_CORRECT = R.raw.answer_right;
    public static final int SOUND_WRONG = R.raw.answer_wrong;
    public static final int SOUND_COUNTDOWN = R.raw.cutdown_1;
    public static final int SOUND_TIME_UP = R.raw.cutdown5_2;
    public static final int SOUND_TIMES_UP = R.raw.cutdown5_2;
    public static final int SOUND_QUESTION = R.raw.qfsdk_idiom_countdown_3_2;
    public static final int SOUND_CLICK = R.raw.qfsdk_idiom_countdown_1;
    public static final int SOUND_REVIVE = R.raw.qfsdk_idiom_happy_success;
    public static final int SOUND_REVIVE_TIP = R.raw.qfsdk_idiom_countdown_1;
    public static final int SOUND_KING = R.raw.qfsdk_king_win;
    public static final int SOUND_APPLY_LINK = R.raw.qfsdk_idiom_countdown_1;
    public static final int ROUND_SOUND = R.raw.qfsdk_idiom_countdown_3_2;
    public static final int VOTE_START = R.raw.qfsdk_idiom_countdown_3_2;
    public static final int VOTE_SUCCESS = R.raw.answer_right;
    public static final int VOTE_FAILED = R.raw.answer_wrong;
    public static final int COUNTDOWN = R.raw.cutdown_1;
    public static final int TIMES_UP = R.raw.cutdown5_2;
    public static final int RECEIVE_CARD = R.raw.qfsdk_idiom_happy_success;
    public static final int NO_CARD = R.raw.answer_wrong;
    public static final int CANNOT_GRAB = R.raw.answer_wrong;
    public static final int GRAB_RED_PACKET = R.raw.win;
    public static final int RED_PACKET_RESULT = R.raw.win;
    public static final int WISH_LUCKY_SOUND = R.raw.win;

    /** The player joined a running quiz too late to answer. */
    public static final String EVENT_LATE = "cashout_come_late";

    private static final LuckyStats INSTANCE = new LuckyStats();

    public static LuckyStats getInstance() {
        return INSTANCE;
    }

    public void play(@RawRes int resId) {
        Context context = ContextHolder.getContext();
        // No sound before the context is set or for an id of 0.
        if (context == null || resId == 0) {
            return;
        }
        MediaPlayer player;
        // MediaPlayer.create returns null when it can't prepare the resource, and it can also
        // throw. Both cases end in the null check below, so the sound is skipped.
        try {
            player = MediaPlayer.create(context, resId);
        } catch (RuntimeException e) {
            player = null;
        }
        if (player == null) {
            return;
        }
        // The call keeps no reference to the player, so the completion listener is the only place
        // it is released. Without it, every sound played would hold a decoder until it is
        // collected.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    public void playSound(@RawRes int resId) {
        play(resId);
    }

    /**
     * Events are written to the log under TAG and go nowhere else from this class.
     */
    public void report(String event) {
        Logger.log(TAG, event);
    }
}
