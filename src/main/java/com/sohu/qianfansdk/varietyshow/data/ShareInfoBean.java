/*
 * Holds one share-info response. InviteShareDialog.loadShareInfo reads url, code, nickname, title,
 * titleWin, bonusTitle, bonus and winCoin from it to fill the invite-code view, the copied link
 * and the generated poster.
 */
package com.sohu.qianfansdk.varietyshow.data;

/**
 * 分享数据。
 *
 */
public class ShareInfoBean {

    /**
     * 分享链接。
     */
    public String url;
    /**
     * 用户头像。
     */
    public String avatar;
    /**
     * 用户昵称，用于生成海报。
     */
    public String nickname;
    /**
     * 用户邀请码。
     */
    public String code;
    /**
     * 总共能够赚取的金额
     */
    public String bonus;
    /**
     * 总共能够赚取的币数
     */
    public String winCoin;
    /**
     * 玩的时候的title，用于生成海报
     */
    public String title;
    /**
     * 玩的时候的bonusTitle，用于生成海报
     */
    public String bonusTitle;
    /**
     * 玩得时候中奖之后的title，用于生成海报
     */
    public String titleWin;
    public String uid;
}
