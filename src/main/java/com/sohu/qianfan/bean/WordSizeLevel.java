/*
 * Two public int fields with no methods, accessed directly.
 */
package com.sohu.qianfan.bean;

/**
 * 字体大小等级
 */
public class WordSizeLevel {

    public int wc;
    public int upLevel;
}
