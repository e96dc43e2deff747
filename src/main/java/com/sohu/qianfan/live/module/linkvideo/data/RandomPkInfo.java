/*
 * Holds whether random PK applications are accepted, with a debug string.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

public class RandomPkInfo {
    // 0- 无效 1- 有效
    public int acceptRandApply;

    @Override
    public String toString() {
        return "acceptRandApply=" + acceptRandApply + "  ";
    }
}
