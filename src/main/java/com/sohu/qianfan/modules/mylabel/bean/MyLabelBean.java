/*
 * Describes one row of the label list: an int type, which MyLabelAdapter matches against the
 * constants declared here, and the LabelBean list whose tags that row shows.
 */
package com.sohu.qianfan.modules.mylabel.bean;

import com.sohu.qianfan.modules.mylabel.LabelBean;

import java.util.List;

public class MyLabelBean {

    public final static int MYLABEL_TYPE_CONTENT = 0x1;
    public final static int MYLABEL_TYPE_CHANNEL = 0x2;
    public final static int MYLABEL_TYPE_MY = 0x3;

    /**
     * The type is 0 after construction, which matches none of the constants, so MyLabelAdapter
     * binds such a row through its default branch and hides the question icon.
     */
    private int type;

    private List<LabelBean> labelItemBeanList;

    public MyLabelBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public List<LabelBean> getLabelItemBeanList() {
        return labelItemBeanList;
    }

    public void setLabelItemBeanList(List<LabelBean> labelItemBeanList) {
        this.labelItemBeanList = labelItemBeanList;
    }
}
