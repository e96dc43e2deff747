/*
 * Holds three one-way flags: started, video track added and audio track added. They sit behind the
 * instance's monitor, so updates from one thread are seen by others. Nothing resets them, so each
 * run needs a fresh instance.
 */
package com.sohu.videoedit.edittool;

public class MuxerState {

    private boolean started = false;
    private boolean videoAdded = false;
    private boolean audioAdded = false;

    public synchronized void setStarted() {
        started = true;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void setVideoAdded() {
        videoAdded = true;
    }

    public synchronized boolean isVideoAdded() {
        return videoAdded;
    }

    public synchronized void setAudioAdded() {
        audioAdded = true;
    }

    public synchronized boolean isAudioAdded() {
        return audioAdded;
    }
}
