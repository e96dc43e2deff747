/*
 * Data holder for one program-list entry, adding a source flag and a type name to the
 * booked-program fields; its getters and setters only store and return the values as given.
 */
package com.sohu.qianfan.homepage.bean;

/**
 * 节目单中的一项
 */
public class ProgramOrderBean extends AnchorOrderBean {

    // 2 为主播自建的节目
    private int fromSys;
    // 节目类型，富文本
    private String typeName;

    public int getFromSys() {
        return fromSys;
    }

    public void setFromSys(int fromSys) {
        this.fromSys = fromSys;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
