/*
 * Holds the single type value of a PK stop reply.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

public class ApplyPKStopRsData {
    public int type;

    @Override
    public String toString() {
        return "type=" + type + "  ";
    }
}
