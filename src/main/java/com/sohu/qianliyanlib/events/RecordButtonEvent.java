package com.sohu.qianliyanlib.events;

/**
 * A tap on the record button: action 1 starts, 2 pauses, 3 finishes the recording.
 */
public class RecordButtonEvent {

    public final int action;

    public RecordButtonEvent(int action) {
        this.action = action;
    }
}
