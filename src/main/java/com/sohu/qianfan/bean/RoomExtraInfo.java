/*
 * Public int flags for room state plus a long ts, with no logic or checks.
 */
package com.sohu.qianfan.bean;

public class RoomExtraInfo {

    public long ts;

    /**
     * 0:默认  1:pk进行中
     */
    public int pkStatus;

    public int ifBirth;

    /**
     * 0:pk关
     * 1：pk开
     */
    public int ifPK;

    /**
     * 1:超端
     */
    public int ifSuperStar;
}
