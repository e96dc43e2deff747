/*
 * Holds what VideoDecoder.parseInfo gathers about one file: the track count and track indices, the
 * video size and duration, two rotation values, the bit rate, and the audio format and duration.
 * Each field has one getter and one setter with no checks, so each value is whatever its setter
 * last received.
 */
package com.sohu.videoedit.data.entities;

import java.io.Serializable;

/**
 * What a video file holds, as its extractor reports it: the video track's size, duration (us),
 * rotation and bit rate, and the audio track's format and duration. Durations are microseconds.
 */
public class VideoInfo implements Serializable {

    /**
     * Fixed so that the serialized form's version doesn't change when the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All tracks in the file, of any kind.
     */
    private int trackCount;
    private int videoWidth;
    private int videoHeight;
    /**
     * Stays 0 when the video track's format has no duration key.
     */
    private long videoDuration;
    /**
     * -1 means no video track; parseInfo returns null instead of an info in that case.
     */
    private int videoTrackIndex = -1;
    /** The rotation the container's metadata gives. */
    private int rotation;
    /** The rotation the video track's format gives. */
    private int codecRotation;
    /**
     * Bits per second, as read by the metadata retriever; stays 0 when that value is unreadable or
     * not an integer.
     */
    private int bitRate;
    /**
     * parseInfo sets this together with audioTrackIndex, so true goes with an index of 0 or more.
     */
    private boolean hasAudioTrack;
    /**
     * In Hz, from the audio track's format.
     */
    private int audioSampleRate;
    private int audioChannelCount;
    private long audioDuration;
    /**
     * -1 when the file has no audio track.
     */
    private int audioTrackIndex = -1;

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoTrackIndex() {
        return videoTrackIndex;
    }

    public void setVideoTrackIndex(int videoTrackIndex) {
        this.videoTrackIndex = videoTrackIndex;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getCodecRotation() {
        return codecRotation;
    }

    public void setCodecRotation(int codecRotation) {
        this.codecRotation = codecRotation;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public boolean hasAudioTrack() {
        return hasAudioTrack;
    }

    public void setHasAudioTrack(boolean hasAudioTrack) {
        this.hasAudioTrack = hasAudioTrack;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioChannelCount() {
        return audioChannelCount;
    }

    public void setAudioChannelCount(int audioChannelCount) {
        this.audioChannelCount = audioChannelCount;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public int getAudioTrackIndex() {
        return audioTrackIndex;
    }

    public void setAudioTrackIndex(int audioTrackIndex) {
        this.audioTrackIndex = audioTrackIndex;
    }
}
