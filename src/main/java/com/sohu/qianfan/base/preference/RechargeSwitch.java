/*
 * Holds the recharge switches and promotion text as plain fields for Gson to fill, with the two
 * boolean flags converted through BooleanTypeAdapter.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

public class RechargeSwitch {

    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean rechargeActivity;

    /**
     * Copy and link start as empty strings, not null. When Gson builds this class through its
     * implicit no-argument constructor, a payload that omits these keys leaves them empty.
     */
    private String rechargeCopy = "";

    private String rechargeLink = "";

    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean coinVoucher = false;

    public String getRechargeCopy() {
        return rechargeCopy;
    }

    public String getRechargeLink() {
        return rechargeLink;
    }

    public boolean isCoinVoucher() {
        return coinVoucher;
    }

    public boolean isRechargeActivity() {
        return rechargeActivity;
    }

    public void setCoinVoucher(boolean coinVoucher) {
        this.coinVoucher = coinVoucher;
    }

    public void setRechargeActivity(boolean rechargeActivity) {
        this.rechargeActivity = rechargeActivity;
    }

    public void setRechargeCopy(String rechargeCopy) {
        this.rechargeCopy = rechargeCopy;
    }

    public void setRechargeLink(String rechargeLink) {
        this.rechargeLink = rechargeLink;
    }




}
