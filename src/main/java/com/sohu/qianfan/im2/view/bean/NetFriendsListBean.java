/*
 * Response holder with two FriendsBean lists, friends and categories.
 */
package com.sohu.qianfan.im2.view.bean;

import java.util.ArrayList;

public class NetFriendsListBean {
    public ArrayList<FriendsBean> friends;
    public ArrayList<FriendsBean> categories;
}
