/*
 * Room list response holding banners, recent prize entries and one page of dolls with its paging
 * counters. BannerBean is an inner class, so each instance holds a reference to an enclosing
 * WwjRoomList, unlike the two static nested beans.
 */
package com.sohu.qfgame.wawajiclient.entity;

import java.util.List;

public class WwjRoomList {
    public List<BannerBean> banners;
    public List<PrizeBean> ads;
    public DollListBean dolls;
    public static class DollListBean{
        public int pageSize;
        public int allCount;
        public int pageTotal;
        public int currentPage;
        public List<WwjDoll> list;
    }
    public static class PrizeBean{
        public String nickname;
        public String avatar;
        public String doll;
    }
    public class BannerBean{
        public String name;
        public String picUrl;
        public String linkUrl;
    }
}
