/*
 * Holds two lists of LabelBean, one for channel labels and one for content labels, as plain
 * get/set properties with no checks; either list is null until it is set.
 */
package com.sohu.qianfan.modules.mylabel.bean;

import com.sohu.qianfan.modules.mylabel.LabelBean;

import java.util.List;

public class AllLabelBean {
    private List<LabelBean> channel;
    private List<LabelBean> content;

    public List<LabelBean> getChannel() {
        return channel;
    }

    public void setChannel(List<LabelBean> channel) {
        this.channel = channel;
    }

    public List<LabelBean> getContent() {
        return content;
    }

    public void setContent(List<LabelBean> content) {
        this.content = content;
    }
}
