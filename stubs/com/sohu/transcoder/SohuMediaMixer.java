// Stand-in for the transcoder SDK's audio mixer (no registry serves it; a native audio engine is not rebuilt): getMediaInfo reads the file through the platform MediaExtractor; there is no mixer here, so a mix never starts (the start methods answer false).
package com.sohu.transcoder;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;

public class SohuMediaMixer {
    private static final SohuMediaMixer INSTANCE = new SohuMediaMixer();
    private SohuMediaMixerListener listener;

    public static SohuMediaMixer getInstance() {
        return INSTANCE;
    }

    /** The file's video codec, or null when the file can't be read or has no video. */
    public static SohuMediaInfo getMediaInfo(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    SohuMediaInfo info = new SohuMediaInfo();
                    info.videoCodec = MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime) ? "h264"
                            : MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mime) ? "hevc" : mime.substring(6);
                    return info;
                }
            }
            return null;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    public void setmMixerListener(SohuMediaMixerListener listener) {
        this.listener = listener;
    }

    public boolean startReplaceBGM(String soundsJson, String videoPath, String outputPath) {
        return false;
    }

    public boolean startMixEffectAudio(String soundsJson, String videoPath, String outputPath) {
        return false;
    }
}
