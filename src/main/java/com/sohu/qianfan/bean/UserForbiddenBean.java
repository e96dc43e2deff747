/*
 * Public-field data holder; its Integer fields default to null, not zero.
 */
package com.sohu.qianfan.bean;

public class UserForbiddenBean {
    public String mobile;
    public int realNameChecked;
    public Integer userForbidden;
    public Integer deviceForbidden;
    public Integer signType;
}
