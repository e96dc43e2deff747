/*
 * Carries one guard price: a level, a use flag, the original coin amount and the current coin
 * amount, all set and read through plain accessors.
 */
package com.sohu.qianfan.bean;

public class GuardPriceBean {
    private int level;
    private int isUse;
    private long originalCoin;//原价
    private long coin;

    public long getCoin() {
        return coin;
    }

    public int getIsUse() {
        return isUse;
    }

    public int getLevel() {
        return level;
    }

    public long getOriginalCoin() {
        return originalCoin;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOriginalCoin(long originalCoin) {
        this.originalCoin = originalCoin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    @Override
    public String toString() {
        // Lists all four fields for logging. GuardPriceListBean's toString embeds this text once
        // for each slot that is set.
        return "GuardPriceBean{" +
                "level=" + level +
                ", isUse=" + isUse +
                ", originalCoin=" + originalCoin +
                ", coin=" + coin +
                '}';
    }
}
