/*
 * Wraps a list of anchor entries with a total count. The nested NewestAnchorBean bases equality on
 * uid, so lookups such as contains or indexOf match entries by uid.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

import java.util.List;

public class NetNewestAnchorBean {

    /**
     * anchors and total are set independently, and nothing here ties total to anchors.size().
     */
    public List<NewestAnchorBean> anchors;

    public int total;

    public static class NewestAnchorBean {

        /**
         * uid
         * nickname
         * city：城市
         * general:系数 0-商业；1-公益
         * avatar 头像
         * roomid 房间号
         * vid
         * live 状态 0：展示首页；1：不展示首页
         * shareUrl
         * shareContent
         * pic51 房间封面图片
         * streamName
         */

        public String uid;

        public String nickname;

        public String city;

        public int general;

        public String avatar;

        public String roomid;

        public String vid;

        public int live;

        public String shareUrl;

        public String shareContent;

        public String pic51;

        public String streamName;

        @Override
        public boolean equals(Object obj) {
            // Another NewestAnchorBean matches when its uid string is equal, and TextUtils.equals
            // treats two null uids as equal. Any other argument falls back to Object identity. For
            // example, two entries with uid "100" but different nicknames are equal.
            if (obj instanceof NewestAnchorBean) {
                return TextUtils.equals(((NewestAnchorBean) obj).uid, uid);
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            if (!TextUtils.isEmpty(uid)) {
                return uid.hashCode();
            }
            return super.hashCode();
        }
    }

}
