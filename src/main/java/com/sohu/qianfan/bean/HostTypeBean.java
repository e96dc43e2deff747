package com.sohu.qianfan.bean;

/**
 * An anchor type the home anchor list can be filtered by.
 */
public class HostTypeBean {

    private int typeCode;
    private String typeName;

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
