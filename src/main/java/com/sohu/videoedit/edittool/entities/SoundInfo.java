/*
 * Collects background-sound clips and answers which clip covers a given time. Each clip holds a
 * time range, a file seek position, a decode sample rate and channel count, and a PCM path.
 */
package com.sohu.videoedit.edittool.entities;

import com.sohu.videoedit.data.entities.SoundData;
import com.sohu.videoedit.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配乐信息
 */
public class SoundInfo {
    private List<SoundData> entities = new ArrayList<>();

    private long startPoint;

    private long endPoint;

    /**
     * Returns false and stores nothing when the path fails FileUtils.isValid, when start is
     * negative, or when end is not after start. startPoint begins at 0 and accepted starts are
     * never negative, so the lower bound stays at 0.
     */
    public boolean addSoundData(long start, long end, long fileSeekPos, int decodeSampleRate, int decodeChannelCount, String decodePcmPath){
        //非法判断
        if(!FileUtils.isValid(decodePcmPath)) return false;
        if (start < 0 || end <= start) {
            return false;
        }
        if (startPoint > start) {
            startPoint = start;
        }
        if (endPoint < end) {
            endPoint = end;
        }
        entities.add(new SoundData(start, end, fileSeekPos, decodeSampleRate, decodeChannelCount, decodePcmPath));
        return true;
    }

    /**
     * Returns the first clip in insertion order whose contains(time) holds. It returns null when
     * time is outside the window or no clip matches.
     */
    public SoundData getSoundByTime(long time) {
        if (time < startPoint || time > endPoint) {
            //不在当前有效时间戳内
            return null;
        }
        for (SoundData entry : entities) {
            if (entry.contains(time)){
                return entry;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return entities == null || entities.size() == 0;
    }

}
