/*
 * Header ad settings; isEmptyObj treats the ad as empty when name or pic is null or empty.
 */
package com.sohu.qianfan.bean;

import android.text.TextUtils;

/**
 * 阳光普照头部广告
 */
public class SunAdsConfig {
    public String name;
    public String pic;
    public int level;
    public int sex;

    public boolean isEmptyObj() {
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(pic);
    }
}
