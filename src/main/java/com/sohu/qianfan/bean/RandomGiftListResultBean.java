/*
 * Response wrapper that pairs an integer status with a RandomGiftListMessageBean holding the six
 * gift slots.
 */
package com.sohu.qianfan.bean;

/**
 * <p>
 * 随机生成礼物列表
 */
public class RandomGiftListResultBean {

    /**
     * 请求返回状态
     */
    private int status;
    /**
     * 随机生成的礼物列表，对应的键是type1，type2直到type6
     */
    private RandomGiftListMessageBean message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RandomGiftListMessageBean getMessage() {
        return message;
    }

    public void setMessage(RandomGiftListMessageBean message) {
        this.message = message;
    }

    /**
     * Nests the payload's toString, so the slots appear in that class's printing order.
     */
    @Override
    public String toString() {
        return "RandomGiftListResultBean{" +
                "status=" + status +
                ", message=" + message +
                '}';
    }
}
