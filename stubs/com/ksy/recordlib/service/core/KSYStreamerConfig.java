// Stand-in for the old KSY streaming SDK (com.ksy.recordlib; no registry serves it, and a camera/encoder engine is not rebuilt):
// the streamer's settings, as its builder takes them.
package com.ksy.recordlib.service.core;

public class KSYStreamerConfig {
    public enum ENCODE_METHOD {
        HARDWARE,
        SOFTWARE
    }

    public int frameRate = 15;
    public int maxAverageVideoBitrate;
    public int minAverageVideoBitrate;
    public int initAverageVideoBitrate;
    public boolean autoAdjustBitrate;
    public int audioBitrate;
    public int sampleAudioRateInHz;
    public int videoResolution;
    public int iFrameIntervalSec;
    public ENCODE_METHOD encodeMethod = ENCODE_METHOD.SOFTWARE;
    public boolean enableStreamStatModule;
    public boolean defaultLandscape;

    public static class Builder {
        private final KSYStreamerConfig config = new KSYStreamerConfig();

        public Builder setFrameRate(int frameRate) {
            config.frameRate = frameRate;
            return this;
        }

        public Builder setMaxAverageVideoBitrate(int bitrate) {
            config.maxAverageVideoBitrate = bitrate;
            return this;
        }

        public Builder setMinAverageVideoBitrate(int bitrate) {
            config.minAverageVideoBitrate = bitrate;
            return this;
        }

        public Builder setInitAverageVideoBitrate(int bitrate) {
            config.initAverageVideoBitrate = bitrate;
            return this;
        }

        public Builder setAutoAdjustBitrate(boolean autoAdjust) {
            config.autoAdjustBitrate = autoAdjust;
            return this;
        }

        public Builder setAudioBitrate(int bitrate) {
            config.audioBitrate = bitrate;
            return this;
        }

        public Builder setSampleAudioRateInHz(int rate) {
            config.sampleAudioRateInHz = rate;
            return this;
        }

        public Builder setVideoResolution(int resolution) {
            config.videoResolution = resolution;
            return this;
        }

        public Builder setIFrameIntervalSec(int seconds) {
            config.iFrameIntervalSec = seconds;
            return this;
        }

        public Builder setEncodeMethod(ENCODE_METHOD method) {
            config.encodeMethod = method;
            return this;
        }

        public Builder setEnableStreamStatModule(boolean enable) {
            config.enableStreamStatModule = enable;
            return this;
        }

        public Builder setDefaultLandscape(boolean landscape) {
            config.defaultLandscape = landscape;
            return this;
        }

        public KSYStreamerConfig build() {
            return config;
        }
    }
}
