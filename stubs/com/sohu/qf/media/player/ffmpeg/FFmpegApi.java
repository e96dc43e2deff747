// Stand-in for the live player SDK's native network set-up (no registry serves it; the native player engine is not rebuilt): the stand-in player fetches through the platform, so there is no QUIC layer to start or stop.
package com.sohu.qf.media.player.ffmpeg;

public class FFmpegApi {
    public static void init_cronet(String[] hosts, String[] addresses, int count) {
    }

    public static void uninit_cronet() {
    }
}
