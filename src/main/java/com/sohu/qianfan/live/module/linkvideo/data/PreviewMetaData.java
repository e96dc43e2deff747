/*
 * Turns either a link record or a home-page anchor into the same room id, nickname, avatar and
 * live flag used for a preview.
 */
package com.sohu.qianfan.live.module.linkvideo.data;

import com.sohu.qianfan.bean.HomePageAnchorBean;

public class PreviewMetaData {

    /**
     * Copies the record's fields directly, so recMeta must not be null.
     */
    public PreviewMetaData(LinkRecMeta recMeta) {
        roomId = recMeta.toRid;
        nickName = recMeta.toNickName;
        avatar = recMeta.toAvatar;
        live = recMeta.live;
    }

    /**
     * Takes the avatar from getPic51 and the other three fields from the matching getters.
     */
    public PreviewMetaData(HomePageAnchorBean bean) {
        roomId = bean.getRoomid();
        nickName = bean.getName();
        avatar = bean.getPic51();
        live = bean.getLive();
    }

    public String roomId;
    public String nickName;
    public String avatar;
    public int live;


}
