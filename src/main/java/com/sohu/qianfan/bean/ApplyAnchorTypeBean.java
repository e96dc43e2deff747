package com.sohu.qianfan.bean;

/**
 * An anchor type an applicant can choose.
 */
public class ApplyAnchorTypeBean {

    private int typeCode;
    private String typeName;

    public int getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }
}
