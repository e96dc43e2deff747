/*
 * Message bean whose payload lists users who liked something, and which splits the first of them
 * out after parsing.
 */
package com.sohu.qianfan.im2.view.bean;

import java.util.List;

import org.json.JSONException;

/**
 * 点赞头像
 */
public class LikeMsgBean extends IMBaseMsgBean<LikeMsgBean.Data> {
    public ZanUser firstZanUser;

    @Override
    public void parseInData() throws JSONException {
        super.parseInData();
        if (getInData().zanUserList != null && getInData().zanUserList.size() > 0) {
            // Removes rather than copies, so after parsing zanUserList no longer holds
            // firstZanUser; an empty or null list leaves firstZanUser null.
            firstZanUser = getInData().zanUserList.remove(0);
        }
    }

    @Override
    public Class<Data> getTClass() {
        return Data.class;
    }

    public static class Data {
        public List<ZanUser> zanUserList;
        public int page = 2;
        public boolean canLoadMore = true;
        public boolean isLoading = false;
    }

    public static class ZanUser {
        public String uid;
        public String avatar;
        public String nickname;
    }
}
