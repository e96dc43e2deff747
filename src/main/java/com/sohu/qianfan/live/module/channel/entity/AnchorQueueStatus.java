/*
 * Holds one anchor's scheduled show in a channel, with the start, end and current times, and
 * shortens long names for display.
 */
package com.sohu.qianfan.live.module.channel.entity;

/**
 *
 * 频道-主播排期 信息
 *
 */
public class AnchorQueueStatus {

    public String name;
    public int queueStatus;
    public long showStartTime;
    public long showEndTime;
    public String shortId;
    public long currentTime;

    public String getName() {
        // A name longer than six characters keeps its first five plus "...", so "abcdefgh" becomes
        // "abcde...". The field is overwritten in place, and repeating the call returns the same
        // text.
        if (name.length() > 6) {
            name = name.substring(0, 5) + "...";
        }
        return name;
    }
}
