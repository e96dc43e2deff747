package com.valsaro.qfsdkbase.utils;

import android.text.TextUtils;

/**
 * Image addresses at a size the image server cuts: size 1 is a small 120x120 thumbnail, 2 a
 * 240x240 one; other sizes give the original.
 */
public class ImageUrlUtils {

    public static String buildUrl(String url, int size) {
        if (TextUtils.isEmpty(url) || url.contains("/cut@")) {
            return url;
        }
        switch (size) {
            case 1:
                return url + "/cut@m=resize,w=120,h=120";
            case 2:
                return url + "/cut@m=resize,w=240,h=240";
            default:
                return url;
        }
    }
}
