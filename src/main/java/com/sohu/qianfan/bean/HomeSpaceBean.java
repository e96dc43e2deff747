/*
 * Carries a user's profile fields together with one Feed entry holding uid, data, type and
 * creation time. HomeSpaceModel wraps a page of these beans with paging counts.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class HomeSpaceBean {
    public String uid;
    public String nickname;
    public String avatar;
    public String pic510;
    public int level;
    public String roomId;
    public Feed feed;

    public static class Feed {
        public String uid;
        public String data;
        public int type;
        public long createTime;
    }

    public static class HomeSpaceModel {
        public int currentPage;
        public int totalPages;
        public int totalCount;
        public int pageSize;
        public List<HomeSpaceBean> list;
    }
}
