package com.sohu.qianfan.live.ui.player;

/**
 * The room's playback as the foreground sees it: which stream plays, whether it is paused and whether
 * its sound is off. The room screen's controller owns it and the player layouts are handed it.
 */
public class ForePlayerService {

    private String url;
    private boolean playing;
    private boolean muted;

    public void start(String url) {
        this.url = url;
        playing = url != null;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        playing = url != null;
    }

    public void stop() {
        url = null;
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getUrl() {
        return url;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }
}
