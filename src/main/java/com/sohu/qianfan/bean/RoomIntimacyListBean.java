/*
 * Holds the public status, uValue and uLevel ints and a list of IntimacyUserBean entries, which
 * only getList reads.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class RoomIntimacyListBean {
    public int status;
    public int uValue;
    public int uLevel;
    private List<IntimacyUserBean> list;

    public List<IntimacyUserBean> getList() {
        return list;
    }
}
