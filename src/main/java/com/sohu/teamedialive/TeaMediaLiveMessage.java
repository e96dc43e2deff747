package com.sohu.teamedialive;

/**
 * One captured frame queued for the media thread: type 1 is PCM audio, type 2 a YUV video frame;
 * pts in milliseconds since the session started.
 */
public class TeaMediaLiveMessage {
    public int type;
    public byte[] buffer;
    public int len;
    public long pts;
}
