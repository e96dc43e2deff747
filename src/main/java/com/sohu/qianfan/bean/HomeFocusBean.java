/*
 * Carries one followed anchor's public fields, including a label list. HomeFocusModel wraps a page
 * of these beans with the current page, page count, total count and page size.
 */
package com.sohu.qianfan.bean;

import com.sohu.qianfan.modules.mylabel.LabelBean;

import java.util.List;

public class HomeFocusBean {
    public String uid;
    public String nickname;
    public String roomId;
    public int watch;
    public String intro;
    public int level;
    public String avatar;//头像
    public String pic510;

    public List<LabelBean> tag;

    public static class HomeFocusModel {
        public int currentPage;
        public int totalPages;
        public int totalCount;
        public int pageSize;
        public List<HomeFocusBean> list;
    }
}
