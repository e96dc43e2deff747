/*
 * Holds five on/off flags, each read from JSON by Gson through BooleanTypeAdapter, with all but
 * cashDiscover defaulting to true.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

/**
 * 发现界面开关配置
 */
public class DiscoverSwitch {

    /**
     * The JsonAdapter annotation makes Gson use BooleanTypeAdapter for this field instead of its
     * own boolean handling; every flag in this class carries the same annotation.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean newHandDiscover = true;         // 新手任务
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean shopDiscover = true;            // 商店
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean signInDiscover = true;          // 签到
    /**
     * The only flag that defaults to false; the subclass also uses this value as its read
     * fallback.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean cashDiscover = false;           // 提现
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean fanbaoDiscover = true;          // 粉宝

    public boolean isCashDiscover() {
        return cashDiscover;
    }

    public boolean isFanbaoDiscover() {
        return fanbaoDiscover;
    }

    public boolean isNewHandDiscover() {
        return newHandDiscover;
    }

    public boolean isShopDiscover() {
        return shopDiscover;
    }

    public boolean isSignInDiscover() {
        return signInDiscover;
    }

    public void setCashDiscover(boolean cashDiscover) {
        this.cashDiscover = cashDiscover;
    }

    public void setFanbaoDiscover(boolean fanbaoDiscover) {
        this.fanbaoDiscover = fanbaoDiscover;
    }

    public void setNewHandDiscover(boolean newHandDiscover) {
        this.newHandDiscover = newHandDiscover;
    }

    public void setShopDiscover(boolean shopDiscover) {
        this.shopDiscover = shopDiscover;
    }

    public void setSignInDiscover(boolean signInDiscover) {
        this.signInDiscover = signInDiscover;
    }
}
