/*
 * Mixes PCM audio from a set of sound clips into a caller's buffer at a given playback time.
 * updateEditingSounds and updateOriginalSoundList each replace one source list. Each then rebuilds
 * the combined soundList, clears the current clip and closes any open file. syncProgress is called
 * once per buffer. It keeps one clip's PCM file open, finds the clip whose time range contains the
 * time, and seeks to the byte offset for that time. It then reads one buffer's worth, zero-pads
 * it, and blends it into inBuffer through AudioUtil.composeAudio. The public methods that change
 * state are synchronized on the instance, so updates, syncs and release do not interleave.
 */
package com.sohu.videoedit.common.media;

import android.util.Log;

import com.sohu.videoedit.data.entities.SoundData;
import com.sohu.videoedit.edittool.AudioUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoundDataWrapper {
    private static final String TAG = "SoundDataWrapper";
    /**
     * -1 means no clip is open; otherwise the index into soundList of the clip whose file
     * audioFile holds, with curStart and curEnd being that clip's time range.
     */
    private int curIndex = -1;
    private long curStart;
    private int sampleRate;
    private int channelCount;
    /**
     * Base byte offset of the current clip's data inside its PCM file; the time-based offset is
     * added to it.
     */
    private long fileSeekPos;
    private long curEnd;
    private RandomAccessFile audioFile;
    private List<SoundData> musicSoundList;
    private List<SoundData> originalSoundList;
    private List<SoundData> soundList;
    /**
     * Read buffer, allocated at 4 MiB by the first list update and grown in syncProgress when a
     * caller's buffer is larger.
     */
    private byte[] tmpBytes;
    private float oriValueRate = 0.5f;

    public synchronized void updateEditingSounds(List<SoundData> soundList) {
        if (musicSoundList == null) {
            musicSoundList = new ArrayList<>();
        }
        musicSoundList.clear();
        if (soundList != null) {
            musicSoundList.addAll(soundList);
        }
        updateSoundList();
    }

    public synchronized void updateOriginalSoundList(List<SoundData> soundList) {
        if (originalSoundList == null) {
            originalSoundList = new ArrayList<>();
        }
        originalSoundList.clear();
        if (soundList != null) {
            originalSoundList.addAll(soundList);
        }
        updateSoundList();
    }

    /**
     * Original sounds are added before music, so when both cover a time, the search in
     * syncProgress picks the original clip first.
     */
    private synchronized void updateSoundList() {
        if (soundList == null) {
            soundList = new ArrayList<>();
        }
        soundList.clear();
        if (originalSoundList != null) {
            soundList.addAll(originalSoundList);
        }
        if (musicSoundList != null) {
            soundList.addAll(musicSoundList);
        }
        // Allocating here is enough for syncProgress, which returns early while soundList is null
        // or empty.
        if (tmpBytes == null) {
            tmpBytes = new byte[4 * 1024 * 1024];
        }
        // Clearing the current clip forces the next syncProgress to search the new list again.
        curIndex = -1;
        curStart = -1;
        curEnd = -1;
        if (audioFile != null) {
            try {
                audioFile.close();
                audioFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void syncProgress(long time, int originalChannelCount, byte[] inBuffer, int inLength) {
        if (soundList == null || soundList.size() == 0) {
            return;
        }
        // Once time passes the current clip's end, the clip is closed and the search below runs
        // for the new time.
        if (curIndex != -1 && time > curEnd) {
            curIndex = -1;
            curStart = -1;
            curEnd = -1;
            try {
                audioFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (curIndex == -1) {
            int len = soundList.size();
            // On FileNotFoundException the loop moves on to the next matching clip. If none opens,
            // curIndex stays -1 and inBuffer is left unchanged.
            for (int i = 0; i < len; i++) {
                SoundData data = soundList.get(i);
                if (data.getStart() <= time && data.getEnd() >= time) {
                    try {
                        if (audioFile != null) {
                            try {
                                audioFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        audioFile = new RandomAccessFile(data.pcmPath, "r");
                        curIndex = i;
                        curStart = data.getStart();
                        curEnd = data.getEnd();
                        sampleRate = data.sampleRate;
                        channelCount = data.channelCount;
                        fileSeekPos = data.getFileSeekPos();
                        Log.i(TAG, "syncProgress: time " + time + " sampleRate " + sampleRate + " channelCount " + channelCount
                                + " originalChannelCount " + originalChannelCount);
                        break;
                    } catch (FileNotFoundException e) {
                        Log.i(TAG, "syncProgress: FileNotFoundException " + data.pcmPath);
                        e.printStackTrace();
                    }
                }
            }
        }
        if (curIndex != -1) {
            long seekTime = time - curStart;
            // Converts the time elapsed since the clip's start into a byte offset using the clip's
            // own sample rate and channel count.
            long seekPos = fileSeekPos + AudioUtil.computeByteCount(seekTime, sampleRate, channelCount);
            Log.i(TAG, "sync: time " + time + " seekTime " + seekTime + " seekPos " + seekPos);
            long audioLen = -1;
            try {
                audioLen = audioFile.length();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (audioLen > 0) {
                // An offset at or past the file length means the clip's data is used up, so the
                // clip is released.
                if (audioLen <= seekPos) {
                    //文件读完了
                    curIndex = -1;
                    curStart = -1;
                    curEnd = -1;
                    try {
                        audioFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (tmpBytes.length < inLength) {
                        tmpBytes = new byte[inLength];
                    }
                    try {
                        int tmpLen = 0;
                        // Rounds an odd offset down to keep reads on a 2-byte boundary, for
                        // example 1001 becomes 1000.
                        if ((seekPos % 2) != 0) {
                            seekPos -= 1;
                        }
                        audioFile.seek(seekPos);
                        tmpLen = audioFile.read(tmpBytes, 0, inLength);
                        if(tmpLen < 0){
                            //文件读完了
                            curIndex = -1;
                            curStart = -1;
                            curEnd = -1;
                            try {
                                audioFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Zeroes the tail after a short read so stale bytes from earlier reads
                            // are not mixed. Example: inLength 4096 and tmpLen 1000 zero bytes
                            // 1000 to 4095.
                            Arrays.fill(tmpBytes, tmpLen, inLength, (byte) 0);
                            AudioUtil.composeAudio(inBuffer, inLength, tmpBytes, inLength, oriValueRate);
                            // A short read means the file ended during this buffer, so the clip is
                            // released after its remaining bytes are mixed.
                            if(tmpLen < inLength){
                                //文件读完了
                                curIndex = -1;
                                curStart = -1;
                                curEnd = -1;
                                try {
                                    audioFile.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                // Reached when the file length is zero or could not be read.
                curIndex = -1;
                curStart = -1;
                curEnd = -1;
                try {
                    audioFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only closes the file; the sound lists stay, so a later syncProgress reopens the matching
     * clip.
     */
    public synchronized void release() {
        if (audioFile != null) {
            try {
                audioFile.close();
                audioFile = null;
                curIndex = -1;
                curStart = -1;
                curEnd = -1;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds a short one byte at a time, taking the bytes in the given order for big-endian and
     * reversed otherwise. Example: {0x01, 0x02} gives 258 big-endian and 513 little-endian. Only
     * the last two bytes taken survive the cast, and an empty array gives 0.
     */
    public short getShort(byte src[], boolean isBigEndian) {
        short value = 0;
        for (int i = 0; i < src.length; i++) {
            int b = isBigEndian ? src[i] : src[src.length - 1 - i];
            value = (short) ((value << 8) | (b & 0xff));
        }
        return value;
    }
}
