// Stand-in for the native voice-changing mixer of the short-video editor (a sound-processing engine whose library no registry serves; not rebuilt): it takes no job, so the editor tells the user the video cannot change voice.
package com.sohu.qianliyanlib.encoder;

public class VideoMixer {
    private static final VideoMixer INSTANCE = new VideoMixer();

    public interface MixCallback {
        /** offset: how far the new file is shifted; length: its length (both milliseconds). */
        void onMixerSuccess(int offset, int length);

        void onMixerFailed();

        void onMixerProgress(int progress);
    }

    public static VideoMixer getInstance() {
        return INSTANCE;
    }

    /**
     * Would write srcPath with the voice of the JSON job (voice_type, start, end) to dstPath;
     * returns whether the job was taken. The engine is absent: no job is taken.
     */
    public boolean mix(String job, String srcPath, String dstPath, MixCallback callback) {
        return false;
    }
}
