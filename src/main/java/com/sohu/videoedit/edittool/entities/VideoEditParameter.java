/*
 * Describes one video encode job: source and destination, output size and rotation, bit rate,
 * frame rate, color format, time window, audio format, subtitles, background sound and a flag to
 * silence the original audio. The nested Builder gathers the values, and build() copies them once
 * into the outer object. All fields of the outer object are final except the subtitle and sound
 * holders, which are read through getters. Those two holders are passed by reference, so the built
 * parameter and its builder share the same objects.
 */
package com.sohu.videoedit.edittool.entities;

/**
 * 视频编辑参数
 */
public class VideoEditParameter {
    public final String srcFilePath;
    public final String desFilePath;
    public final int targetWidth;
    public final int targetHeight;
    public final int targetRotation;
    public final int bitRate;
    public final long startTime;
    public final long endTime;
    public final int fps;
    public final int colorFormat;
    public final long maxuration;
    public final int sampleRate;
    public final int channelCount;
    private SubTitleInfo subTitleInfo;
    private SoundInfo soundInfo;
    public final boolean originalAudioSilence;

    public VideoEditParameter(Builder builder) {
        srcFilePath = builder.srcFilePath;
        desFilePath = builder.desFilePath;
        targetWidth = builder.targetWidth;
        targetHeight = builder.targetHeight;
        targetRotation = builder.targetRotation;
        startTime = builder.startTime;
        endTime = builder.endTime;
        subTitleInfo = builder.subTitleInfo;
        soundInfo = builder.soundInfo;
        bitRate = builder.bitRate;
        fps = builder.fps;
        colorFormat = builder.colorFormat;
        sampleRate = builder.sampleRate;
        channelCount = builder.channelCount;
        originalAudioSilence = builder.originalAudioSilence;
        // maxuration takes its value from the builder's maxDuration field.
        maxuration = builder.maxDuration;
    }

    /**
     * Returns the held reference, so subtitles added through it change this parameter as well.
     */
    public SubTitleInfo getSubTitleInfo() {
        return subTitleInfo;
    }

    public SoundInfo getSoundInfo() {
        return soundInfo;
    }

    /**
     * Fields default to zero, null or false, except startTime and endTime, which stay at -1 unless
     * their setters run. sampleRate and channelCount are private, so only setSampleRate and
     * setChannelCount can set them. The other fields can also be assigned directly.
     */
    public static class Builder {
        public String srcFilePath;
        public String desFilePath;
        public int targetWidth;
        public  int targetHeight;
        public int targetRotation;
        public int bitRate;
        /** 开始时间 */
        public long startTime = -1;
        /** 结束时间 */
        public long endTime = -1;
        public int fps;
        public int colorFormat;
        private int sampleRate;
        public long maxDuration;
        private int channelCount;
        /** 字幕 */
        public SubTitleInfo subTitleInfo;
        /** 配乐信息 */
        public SoundInfo soundInfo;
        /** 是否消除原始音轨声音 */
        public boolean originalAudioSilence;

        public Builder setSrcFilePath(String srcFilePath) {
            this.srcFilePath = srcFilePath;
            return this;
        }

        public Builder setDesFilePath(String desFilePath) {
            this.desFilePath = desFilePath;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        public Builder setTargetRotation(int targetRotation) {
            this.targetRotation = targetRotation;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setColorFormat(int colorFormat) {
            this.colorFormat = colorFormat;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setSubTitleInfo(SubTitleInfo subTitleInfo) {
            this.subTitleInfo = subTitleInfo;
            return this;
        }

        public Builder setSoundInfo(SoundInfo soundInfo) {
            this.soundInfo = soundInfo;
            return this;
        }

        /**
         * Unlike the other setters, this one returns void, so it can't be chained and must be
         * called as a separate statement, as getVideoEditParameter in VideoEditTask does.
         */
        public void setOriginalAudioSilence(boolean originalAudioSilence) {
            this.originalAudioSilence = originalAudioSilence;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setMaxDuration(long maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        /**
         * Each call builds a new parameter from the builder's current state, so one builder can
         * produce several parameters. All of them share the same SubTitleInfo and SoundInfo
         * objects.
         */
        public VideoEditParameter build() {
            return new VideoEditParameter(this);
        }
    }
}
