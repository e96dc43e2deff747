package com.sohu.qianliyanlib.events;

/**
 * The crop panel closed: whether the range changed, and the kept range in milliseconds.
 */
public class CropEvent {

    public final boolean changed;
    public final long startTime;
    public final long endTime;

    public CropEvent(boolean changed, long startTime, long endTime) {
        this.changed = changed;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
