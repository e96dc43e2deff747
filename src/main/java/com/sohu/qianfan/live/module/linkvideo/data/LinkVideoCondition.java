/*
 * Holds the anchor name and ids, link id, live flag, link status and room id of a list entry, with
 * no logic.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

/**
 * 连线列表数据模型Bean
 **/
public class LinkVideoCondition {

    public String aName;
    public String toAid;
    public long hId;
    public int live;
    public int linkStatus;
    public String anchorId;
    public String roomId;
}
