package bgm;

import android.media.MediaPlayer;

import beauty.BeautyParams;

import app.log.qf.Logger;

/**
 * The anchor's sound while on air: background music from a file, played in a loop until it is
 * stopped or replaced, and one-off sound effects; it also keeps the beauty levels the live uses.
 */
public class BgmManager {

    private static final String TAG = "BgmManager";

    private static BgmManager instance;

    private final BeautyParams beautyParams = new BeautyParams();
    private MediaPlayer bgmPlayer;
    private MediaPlayer effectPlayer;
    private String bgmPath;
    private String effectPath;

    public static synchronized BgmManager getInstance() {
        if (instance == null) {
            instance = new BgmManager();
        }
        return instance;
    }

    public BeautyParams getBeautyParams() {
        return beautyParams;
    }

    /**
     * Plays the music file at path in a loop, in place of the music that was playing.
     */
    public void playBgm(String path) {
        stopBgm();
        bgmPlayer = start(path, true);
        bgmPath = bgmPlayer != null ? path : null;
    }

    /**
     * The music file playing now, null when none is.
     */
    public String getBgmPath() {
        return bgmPath;
    }

    /**
     * The sound effect last started, null when none is.
     */
    public String getEffectPath() {
        return effectPath;
    }

    public void stopBgm() {
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
        bgmPath = null;
    }

    /**
     * Plays the sound file at path once, in place of an effect that was still playing.
     */
    public void playEffect(String path) {
        if (effectPlayer != null) {
            effectPlayer.release();
        }
        effectPlayer = start(path, false);
        effectPath = effectPlayer != null ? path : null;
    }

    private MediaPlayer start(String path, boolean loop) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(loop);
            player.prepare();
            player.start();
            return player;
        } catch (Exception e) {
            Logger.error(TAG, "play " + path + " failed", e);
            player.release();
            return null;
        }
    }
}
