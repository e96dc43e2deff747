/*
 * Carries the server reply to a prize claim; the claim dialogs read isShare and pass the whole
 * bean on.
 */
package com.sohu.qianfan.live.module.shake.bean;

/**
 * desc 摇一摇分享 Bean
 *
 **/

public class ShakeShareBean {
    public int isShare;
    public String shareLink;
    public String shareContent;
    public String giftFetchContent;
    public String nickname;
    public String giftImg;
    public String giftName;
    public String content;
    public int giftId;
    public int coin;
    public int resultId;
}
