package com.sohu.qianfansdk.varietyshow.util;

import android.text.TextUtils;

/**
 * Picture addresses of the games' servers: an address without a scheme is a path on the picture
 * host.
 */
public class ImageUrlResolver {

    public static final String IMAGE_HOST = "https://file.live-media.example/";

    private static final ImageUrlResolver INSTANCE = new ImageUrlResolver();

    public static ImageUrlResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return IMAGE_HOST + (url.startsWith("/") ? url.substring(1) : url);
    }

    public String getImageUrl(String url) {
        return resolve(url);
    }
}
