package com.sohu.qianfan.bean;

import java.util.List;

/**
 * The lucky gifts of the gift panel.
 */
public class LuckyGiftListBean {

    private List<GiftBean> giftList;

    public List<GiftBean> getGiftList() {
        return giftList;
    }
}
