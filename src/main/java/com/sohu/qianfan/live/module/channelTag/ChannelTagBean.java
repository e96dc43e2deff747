/*
 * Holds one channel tag: its anchors, id, name and live count; toString prints the three scalar
 * fields but leaves out the anchor list.
 */
package com.sohu.qianfan.live.module.channelTag;

import com.sohu.qianfan.bean.LabelAnchorBean;

import java.util.List;

public class ChannelTagBean {
    public List<LabelAnchorBean> anchors;
    public long tagId;
    public String tagName;
    public int liveNum;

    @Override
    public String toString() {
        return "ChannelTagBean{" +
                ", tagId=" + tagId +
                ", tagName='" + tagName + '\'' +
                ", liveNum=" + liveNum +
                '}';
    }
}
