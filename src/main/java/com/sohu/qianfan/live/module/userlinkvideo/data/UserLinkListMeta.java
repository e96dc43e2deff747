/*
 * Link-list response with entries, an open flag (1 means open) and a seat limit.
 */
package com.sohu.qianfan.live.module.userlinkvideo.data;

import java.util.List;

public class UserLinkListMeta {
    public List<UserLinkMeta> userList;
    public int count;
    public int ifOpenUserLink;
    public int maxLimit;
}
