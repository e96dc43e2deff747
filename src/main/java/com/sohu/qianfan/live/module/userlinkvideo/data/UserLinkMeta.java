/*
 * One viewer in the link list. The userId is matched against the current uid, ifLink == 1 marks an
 * entry that is already linked, and other values mark one that has only applied.
 */
package com.sohu.qianfan.live.module.userlinkvideo.data;

public class UserLinkMeta {
    public String nickname;
    public String avatar;
    public String userId;
    public int level;
    public int ifLink;

    public UserLinkMeta(String userId, String nickname, String avatar, int level,int ifLink) {
        this.userId = userId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.level = level;
        this.ifLink = ifLink;
    }
}
