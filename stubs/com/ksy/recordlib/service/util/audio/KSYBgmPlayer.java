// Stand-in for the old KSY streaming SDK (com.ksy.recordlib; no registry serves it, and a camera/encoder engine is not rebuilt):
// the background-music player, the same as the newer SDK's (it plays the file with the platform MediaPlayer).
package com.ksy.recordlib.service.util.audio;

public class KSYBgmPlayer extends com.ksyun.media.streamer.util.audio.KSYBgmPlayer {
    private static KSYBgmPlayer instance;

    public static synchronized KSYBgmPlayer getInstance() {
        if (instance == null) {
            instance = new KSYBgmPlayer();
        }
        return instance;
    }
}
