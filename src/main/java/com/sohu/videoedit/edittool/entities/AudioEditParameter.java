/*
 * Carries the settings for one audio cut-and-mix job: source and destination paths, target sample
 * rate and channel count, a time window, optional background sound and a flag to silence the
 * original track. The nested Builder collects these through chainable setters, and build() copies
 * them field by field into a new outer object, so later builder changes do not reach a parameter
 * that was already built.
 */
package com.sohu.videoedit.edittool.entities;

/**
 * 音频剪辑合成参数
 */
public class AudioEditParameter {
	public final String srcFilePath;
	public final String desFilePath;
	public final int targetSampleRate;
	public final int targetChannelCount;
	public final long startTime;
	public final long endTime;
	/**
	 * This is the only non-final field, so the reference can be replaced after construction. The
	 * SoundInfo object is the builder's own, handed over by reference.
	 */
	public SoundInfo soundInfo;
	public final boolean originalAudioSilence;

	public AudioEditParameter(Builder builder) {
		srcFilePath = builder.srcFilePath;
		desFilePath = builder.desFilePath;
		targetSampleRate = builder.targetSampleRate;
		targetChannelCount = builder.targetChannelCount;
		startTime = builder.startTime;
		endTime = builder.endTime;
		soundInfo = builder.soundInfo;
		originalAudioSilence = builder.originalAudioSilence;
	}

	/**
	 * Fields default to zero, null or false, except startTime and endTime, which stay at -1 unless
	 * their setters are called.
	 */
	public static class Builder {
		public String srcFilePath;
		public String desFilePath;
		/** 目标采样率 */
		public int targetSampleRate;
		/** 目标通道数 */
		public int targetChannelCount;
		/** 开始时间 */
		public long startTime = -1;
		/** 结束时间 */
		public long endTime = -1;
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

		public Builder setChannelCount(int targetChannelCount) {
			this.targetChannelCount = targetChannelCount;
			return this;
		}

		public Builder setSampleRate(int targetSampleRate) {
			this.targetSampleRate = targetSampleRate;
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

		public Builder setSoundInfo(SoundInfo soundInfo) {
			this.soundInfo = soundInfo;
			return this;
		}

		public Builder setOriginalAudioSilence(boolean originalAudioSilence) {
			this.originalAudioSilence = originalAudioSilence;
			return this;
		}

		public AudioEditParameter build() {
			return new AudioEditParameter(this);
		}
	}
}
