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
}
