package com.sohu.qianfan.utils;

import android.text.TextUtils;

/**
 * Share texts: the description line of a shared short video names its author before the video's
 * own text.
 */
public class ShareTextUtils {

    /** "nickname：content", or whichever of the two is present. */
    public static String buildDescription(String nickname, String content) {
        if (TextUtils.isEmpty(nickname)) {
            return content == null ? "" : content;
        }
        if (TextUtils.isEmpty(content)) {
            return nickname;
        }
        return nickname + "：" + content;
    }

    /** A question's share text: who asks what, the coins it offers and how many have answered. */
    public static String buildShareDesc(String nickname, String content, int coin, int answerNum) {
        return buildDescription(nickname, content) + "，悬赏" + coin + "帆币，" + answerNum + "人已回答";
    }

    /** A challenge's share text: who challenges with what, the coins it offers and how many took it up. */
    public static String buildShareDescAlt(String nickname, String content, int coin, int answerNum) {
        return buildDescription(nickname, content) + "，悬赏" + coin + "帆币，" + answerNum + "人已应战";
    }
}
