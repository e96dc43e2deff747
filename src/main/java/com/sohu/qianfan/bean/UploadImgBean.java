/*
 * Holds a width, a height and a url as public fields.
 */
package com.sohu.qianfan.bean;

public class UploadImgBean {
    public int width;
    public int height;
    public String url;
}
