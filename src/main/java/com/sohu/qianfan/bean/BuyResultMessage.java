/*
 * Read-only purchase result: coin amount and order id as longs, with no setters.
 */
package com.sohu.qianfan.bean;

public class BuyResultMessage {

    private long coin;
    private long orderId;

    public long getCoin() {
        return coin;
    }

    public long getOrderId() {
        return orderId;
    }

}
