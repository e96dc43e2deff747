package com.valsaro.qfsdkgame.king.question.utils;

import android.content.Context;

import com.valsaro.qfsdkbase.utils.QfSdkInfo;

/**
 * The quiz game's sounds for what happens in it: a right (1) or wrong (2) answer, the start
 * countdown, the win; played through the game's BGMPlayer, made once with the app's context.
 */
public class GameStatReporter {

    private static final GameStatReporter INSTANCE = new GameStatReporter();
    private static BGMPlayer bgmPlayer;

    public static GameStatReporter getInstance() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return QfSdkInfo.getContext();
    }

    /** The game's player, or null before the app has a context. */
    public static synchronized BGMPlayer getBgmPlayer() {
        if (bgmPlayer == null && getAppContext() != null) {
            bgmPlayer = new BGMPlayer(getAppContext());
        }
        return bgmPlayer;
    }

    /** An answer's sound: BGMPlayer.SOUND_TRUE or SOUND_FALSE, in the given round. */
    public void report(int sound, int round) {
        BGMPlayer player = getBgmPlayer();
        if (player != null) {
            player.playSound(sound, round);
        }
    }

    /** The start countdown's sound. */
    public void reportCountDownStart(int round, int unused) {
        report(BGMPlayer.SOUND_COUNT_DOWN, round);
    }
}
