package com.sohu.qianfan.live.ui.views.gift;

/**
 * This is the target of a send. Both fields are copied into every posted gift message.
 */
public class GiftReceiver {

    /**
     * 收礼用户id
     */
    public String userId;

    /**
     * 收礼用户名
     */
    public String userName;

}
