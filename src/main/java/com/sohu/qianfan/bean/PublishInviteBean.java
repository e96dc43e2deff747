/*
 * Serializable invite entry whose equals and hashCode both use only uid, so contains, remove and
 * hash sets treat entries sharing a uid as the same one.
 */
package com.sohu.qianfan.bean;

import java.io.Serializable;

public class PublishInviteBean implements Serializable {

    public String uid;
    public String nickName;
    public String avatar;
    public int anchorLevel;
    public int anserNum;

    public boolean isCheck;
    /**
     * 用于推荐用户填写数据,数据返回成功后删除用户
     */
    public boolean preDelete;

    @Override
    public boolean equals(Object obj) {
        PublishInviteBean publishInviteBean = (PublishInviteBean) obj;
        return publishInviteBean.uid.equals(uid);
    }

    @Override
    public int hashCode() {
        return uid.hashCode();
    }
}
