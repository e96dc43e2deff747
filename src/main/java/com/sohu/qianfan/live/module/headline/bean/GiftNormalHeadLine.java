/*
 * Flat record with public fields for one history headline entry: string id and name pairs, integer
 * gid and num, and string rid and time.
 */
package com.sohu.qianfan.live.module.headline.bean;

import androidx.annotation.Keep;

@Keep
public class GiftNormalHeadLine {

    public String fuid;
    public String fname;
    public String tuid;
    public String tname;
    public int gid;
    public int num;
    public String rid;
    public String time;
}
