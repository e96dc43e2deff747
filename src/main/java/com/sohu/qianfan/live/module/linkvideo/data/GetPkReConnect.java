/*
 * Holds the token of a PK reconnect reply, with a debug string.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

public class GetPkReConnect {
    public String tencentToken;

    @Override
    public String toString() {
        return "tencentToken=" + tencentToken + "  ";
    }
}
