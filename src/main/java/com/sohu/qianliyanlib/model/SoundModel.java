package com.sohu.qianliyanlib.model;

/**
 * One sound laid over a video for the mixer, which reads a JSON list of these: the sound file,
 * where it starts and ends in the video (milliseconds), where in the sound file it starts playing,
 * and the volumes of the video's own sound and of this one.
 */
public class SoundModel {
    private String sound_path;
    private int start;
    private int end;
    private int sound_start_pos;
    private float originVolume;
    private float musicVolume;

    public String getSound_path() {
        return sound_path;
    }

    public void setSound_path(String sound_path) {
        this.sound_path = sound_path;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getSound_start_pos() {
        return sound_start_pos;
    }

    public void setSound_start_pos(int sound_start_pos) {
        this.sound_start_pos = sound_start_pos;
    }

    public float getOriginVolume() {
        return originVolume;
    }

    public void setOriginVolume(float originVolume) {
        this.originVolume = originVolume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }
}
