/*
 * Response holder whose only field is a list of GroupInfoBean groups.
 */
package com.sohu.qianfan.im2.view.bean;

import java.util.ArrayList;

public class NetGroupListBean {
    public ArrayList<GroupInfoBean> groups;
}
