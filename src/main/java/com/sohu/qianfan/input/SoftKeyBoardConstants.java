/*
 * Declares the two soft-keyboard event kinds and the event carrying one: with TYPE_HEIGHT the
 * value is a signed height, with TYPE_STATE a delta.
 */
package com.sohu.qianfan.input;

import app.event.EventSource;

public interface SoftKeyBoardConstants {
    /**
     * 软键盘高度变化
     */
    int TYPE_HEIGHT = 0;
    /**
     * 软键盘高度增量
     */
    int TYPE_STATE = 1;

    class SoftKeyBoardEvent implements EventSource.Event {

        public int type;
        public int value;

        public SoftKeyBoardEvent(int type, int value) {
            this.type = type;
            this.value = value;
        }
    }
}
