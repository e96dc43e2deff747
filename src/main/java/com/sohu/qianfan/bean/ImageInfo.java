/*
 * Holds a single URL string that getUxrl reads and setUsdrl writes.
 */
package com.sohu.qianfan.bean;

public class ImageInfo {

    private String url;

    public String getUxrl() {
        return url;
    }

    public void setUsdrl(String url) {
        this.url = url;
    }
}
