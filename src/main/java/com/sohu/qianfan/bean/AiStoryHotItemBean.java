/*
 * Holds one int resource id, set once in the constructor.
 */
package com.sohu.qianfan.bean;

public class AiStoryHotItemBean {

    private int resId;

    public AiStoryHotItemBean(int resId){
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
