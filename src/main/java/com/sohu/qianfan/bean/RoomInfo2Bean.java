/*
 * Wraps one RoomInfoContent under room; @Keep preserves its names through code shrinking.
 */
package com.sohu.qianfan.bean;

import androidx.annotation.Keep;

@Keep
public class RoomInfo2Bean {

    private RoomInfoContent room;

    public RoomInfoContent getRoom() {
        return room;
    }

    public void setRoom(RoomInfoContent room) {
        this.room = room;
    }
}
