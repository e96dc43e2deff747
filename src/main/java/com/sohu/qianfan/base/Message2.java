/*
 * Plain mutable message with public fields. Each constructor sets what and at most one payload
 * field; the other fields keep Java defaults.
 */
package com.sohu.qianfan.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 泛型消息
 */
public class Message2 {

    public int what;
    public int arg1;
    public boolean flag;
    public Object obj;
    public int code;
    /**
     * Null until the first addTag call, so readers must handle null.
     */
    public List<String> tags;

    public Message2() {
    }

    public Message2(int what) {
        this.what = what;
    }

    public Message2(int what, int arg1) {
        this.what = what;
        this.arg1 = arg1;
    }

    public Message2(int what, Object object) {
        this.what = what;
        obj = object;
    }

    public Message2(int what, boolean flag) {
        this.what = what;
        this.flag = flag;
    }

    public void addTag(String tag) {
        if (tags == null) {
            tags = new ArrayList<String>();
        }
        tags.add(tag);
    }

}
