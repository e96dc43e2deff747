/*
 * Carries the settings that KsyStreamerEngine.setCaptureSource applies to the streamer: bitrates,
 * audio, resolutions, frame rates and encode method. Callers fill a Builder through chained
 * setters, and build passes it to the constructor, which copies every value through the Builder's
 * static accessors. Any value never set stays 0 or false; setCaptureSource treats a zero audio
 * bitrate as mute and a zero width or height as a request to use the resolution codes. Because
 * values are copied, later Builder changes leave built configs untouched, though both classes
 * expose public mutable fields.
 */
package app.camera2;

public class StreamConfig {
    /**
     * Resolution codes, used only when previewWidth or previewHeight is not positive.
     */
    public int previewResolution;
    public int targetResolution;
    /**
     * Explicit pixel size; both values must be positive to take effect in setCaptureSource.
     */
    public int previewWidth;
    public int previewHeight;
    public int bitrateMode;
    public int iFrameInterval, targetFps, previewFps;
    /**
     * Initial video bitrate, passed together with the minimum and maximum below.
     */
    public int videoBitrate;
    public int audioChannels;
    public int encodeMethod;
    public int minVideoBitrate;
    public int maxVideoBitrate;
    public boolean enableAudio;
    /**
     * Zero or less means the stream is muted.
     */
    public int audioBitrate;

    /**
     * Copies each of the fifteen Builder values one to one; the Builder itself is not kept.
     */
    public StreamConfig(Builder builder) {
        encodeMethod = Builder.getEncodeMethod(builder);
        enableAudio = Builder.isEnableAudio(builder);
        videoBitrate = Builder.getVideoBitrate(builder);
        maxVideoBitrate = Builder.getMaxVideoBitrate(builder);
        minVideoBitrate = Builder.getMinVideoBitrate(builder);
        audioBitrate = Builder.getAudioBitrate(builder);
        previewWidth = Builder.getPreviewWidth(builder);
        previewHeight = Builder.getPreviewHeight(builder);
        bitrateMode = Builder.getBitrateMode(builder);
        audioChannels = Builder.getAudioChannels(builder);
        previewResolution = Builder.getPreviewResolution(builder);
        targetResolution = Builder.getTargetResolution(builder);
        iFrameInterval = Builder.getIFrameInterval(builder);
        targetFps = Builder.getTargetFps(builder);
        previewFps = Builder.getPreviewFps(builder);
    }

    /**
     * builder and newBuilder behave the same; each returns a fresh Builder with every field 0 or
     * false.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * setCaptureSource reads this to choose between mute and an audio bitrate.
     */
    public int getAudioBitrate() {
        return audioBitrate;
    }

    /**
     * Passed to setEncodeMethod unchanged, with no mapping like the one setFaceBeautyLevel
     * applies.
     */
    public int getEncodeMethod() {
        return encodeMethod;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getIFrameInterval() {
        return iFrameInterval;
    }

    public int getMinVideoBitrate() {
        return minVideoBitrate;
    }

    public int getMaxVideoBitrate() {
        return maxVideoBitrate;
    }

    public int getPreviewFps() {
        return previewFps;
    }

    public int getTargetFps() {
        return targetFps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getPreviewResolution() {
        return previewResolution;
    }

    public int getTargetResolution() {
        return targetResolution;
    }

    /**
     * Paired with getPreviewHeight; zero in either makes the engine use the resolution codes.
     */
    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getBitrateMode() {
        return bitrateMode;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }


    /**
     * Mutable collector of the same fifteen settings; every setter returns this for chaining and
     * may be called in any order or repeatedly, with the last value winning.
     */
    public static final class Builder {
        public int videoBitrate;
        public int audioBitrate;
        public boolean enableAudio;
        public int encodeMethod;
        public int minVideoBitrate;
        public int maxVideoBitrate;
        public int previewWidth;
        public int previewHeight;
        public int bitrateMode;
        public int previewFps;
        public int targetFps;
        public int iFrameInterval;
        public int audioChannels;
        public int previewResolution;
        public int targetResolution;

        /**
         * No range check; the minimum and maximum set separately are never compared with this
         * value.
         */
        public Builder setVideoBitrate(int bitrate) {
            this.videoBitrate = bitrate;
            return this;
        }

        public Builder setEncodeMethod(int val) {
            encodeMethod = val;
            return this;
        }

        public Builder setPreviewHeight(int val) {
            previewHeight = val;
            return this;
        }

        public Builder setAudioChannels(int val) {
            audioChannels = val;
            return this;
        }

        public Builder setIFrameInterval(int val) {
            iFrameInterval = val;
            return this;
        }

        public Builder setPreviewResolution(int previewResolution) {
            this.previewResolution = previewResolution;
            return this;
        }

        public Builder setTargetResolution(int targetResolution) {
            this.targetResolution = targetResolution;
            return this;
        }

        public Builder setEnableAudio(boolean val) {
            enableAudio = val;
            return this;
        }

        public Builder setPreviewWidth(int val) {
            previewWidth = val;
            return this;
        }

        public Builder setMinVideoBitrate(int bitrate) {
            this.minVideoBitrate = bitrate;
            return this;
        }

        public Builder setMaxVideoBitrate(int bitrate) {
            this.maxVideoBitrate = bitrate;
            return this;
        }

        public Builder setPreviewFps(int previewFps) {
            this.previewFps = previewFps;
            return this;
        }

        public Builder setTargetFps(int targetFps) {
            this.targetFps = targetFps;
            return this;
        }

        public Builder setBitrateMode(int mode) {
            this.bitrateMode = mode;
            return this;
        }

        /**
         * Set a positive value for audio; leaving it 0 mutes the stream in setCaptureSource even
         * when enableAudio is true.
         */
        public Builder setAudioBitrate(int val) {
            audioBitrate = val;
            return this;
        }

        /**
         * Each static accessor reads one field of the given builder for the StreamConfig
         * constructor; a null builder throws NullPointerException.
         */
        public static int getAudioBitrate(Builder builder) {
            return builder.audioBitrate;
        }

        public static int getEncodeMethod(Builder builder) {
            return builder.encodeMethod;
        }

        public static int getPreviewHeight(Builder builder) {
            return builder.previewHeight;
        }

        public static int getAudioChannels(Builder builder) {
            return builder.audioChannels;
        }

        public static int getIFrameInterval(Builder builder) {
            return builder.iFrameInterval;
        }

        public static boolean isEnableAudio(Builder builder) {
            return builder.enableAudio;
        }

        public static int getMinVideoBitrate(Builder builder) {
            return builder.minVideoBitrate;
        }

        public static int getMaxVideoBitrate(Builder builder) {
            return builder.maxVideoBitrate;
        }

        public static int getPreviewFps(Builder builder) {
            return builder.previewFps;
        }

        public static int getTargetFps(Builder builder) {
            return builder.targetFps;
        }

        public static int getVideoBitrate(Builder builder) {
            return builder.videoBitrate;
        }

        public static int getPreviewResolution(Builder builder) {
            return builder.previewResolution;
        }

        public static int getTargetResolution(Builder builder) {
            return builder.targetResolution;
        }

        public static int getPreviewWidth(Builder builder) {
            return builder.previewWidth;
        }

        public static int getBitrateMode(Builder builder) {
            return builder.bitrateMode;
        }

        /**
         * Each call makes a new, independent StreamConfig from the current values, so one Builder
         * can produce several configs.
         */
        public StreamConfig build() {
            return new StreamConfig(this);
        }
    }
}
