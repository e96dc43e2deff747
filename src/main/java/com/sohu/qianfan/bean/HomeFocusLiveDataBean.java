/*
 * Holds a focus value, a nested Live block with a count and a list, and a guess list. The
 * accessors reach into the Live object so callers need not handle it directly.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class HomeFocusLiveDataBean {

    private int focus;
    private Live live;
    private List<HomeFocusLiveBean> guess;

    /**
     * @return 直播主播列表内数据数量
     */
    public int getLiveCount() {
        // Falls back to 0 when the live block is absent, so the count needs no null check.
        if (live == null)
            return 0;
        else
            return live.allCount;
    }

    /**
     * @return 直播主播列表数据
     */
    public List<HomeFocusLiveBean> getLiveList() {
        // Returns null, not an empty list, when the live block is absent, so callers must check.
        if (live == null) {
            return null;
        } else {
            return live.list;
        }
    }

    public int getFocus() {
        return focus;
    }

    /**
     * @return 猜你喜欢数据
     */
    public List<HomeFocusLiveBean> getGuessList() {
        // Both branches return the field as it is, so the result may be null.
        if (guess == null) {
            return guess;
        } else {
            return guess;
        }
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public static class Live {
        public int allCount;
        public List<HomeFocusLiveBean> list;
    }
}
