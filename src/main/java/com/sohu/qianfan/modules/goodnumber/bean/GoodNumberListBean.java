/*
 * Holds one good number offer: the number itself (type2), its current and original coin prices,
 * the goods id and time level sent when buying, and an optional tip and corner label image. Every
 * private field is read and written only through a plain getter or setter.
 */
package com.sohu.qianfan.modules.goodnumber.bean;

import com.sohu.qianfan.bean.ActType;

public class GoodNumberListBean {

    /**
     * Price in coins, shown in both the row and the confirm dialog.
     */
    private long coin;
    private long goodsId;
    private String label;
    private long originalCoin;
    private long timeLevel;
    private String tip;
    /**
     * The number on sale. It is also the match key in showDialogByType and is sent as the type2
     * buy parameter.
     */
    private long type2;
    public ActType ext;

    public long getCoin() {
        return coin;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getLabel() {
        return label;
    }

    public long getOriginalCoin() {
        return originalCoin;
    }

    public long getTimeLevel() {
        return timeLevel;
    }

    public String getTip() {
        return tip;
    }

    public long getType2() {
        return type2;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOriginalCoin(long originalCoin) {
        this.originalCoin = originalCoin;
    }

    public void setTimeLevel(long timeLevel) {
        this.timeLevel = timeLevel;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setType2(long type2) {
        this.type2 = type2;
    }
}
