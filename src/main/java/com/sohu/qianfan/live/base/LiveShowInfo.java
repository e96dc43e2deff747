/*
 * A serializable base for room details, holding the room's id, its name and a debug flag;
 * subclasses extend it.
 */
package com.sohu.qianfan.live.base;

import java.io.Serializable;

public abstract class LiveShowInfo implements Serializable {
    public String roomId;
    public String roomName;
    public boolean isDebug;
}
