// Stand-in for the KSY live-streaming SDK (no registry serves it; a camera/encoder engine is not rebuilt): the audio source that plays background music into the stream.
package com.ksyun.media.streamer.capture;

import com.ksyun.media.streamer.util.audio.KSYBgmPlayer;

public class AudioPlayerCapture {
    private final KSYBgmPlayer bgmPlayer = new KSYBgmPlayer();

    public KSYBgmPlayer getBgmPlayer() {
        return bgmPlayer;
    }
}
