/*
 * Holds three integer counters read from a JSON object: coin, light and upgradeCoin. The
 * constructor reads each value as a string and parses it only when it is non-empty, so a missing
 * key leaves that field at zero. The getters, setters and toString then just expose those fields.
 */
package com.valsaro.qfsdkpomelo.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class LightMessage {
    public int coin;
    public int light;
    public int upgradeCoin;


    public LightMessage(JSONObject json) {
        if (json != null) {
            // optString returns an empty string for a missing key, and that case is skipped; a
            // non-numeric value such as "abc" makes Integer.parseInt throw NumberFormatException
            // out of the constructor.
            String coin1 = json.optString("coin");
            if (!TextUtils.isEmpty(coin1))
                coin = Integer.parseInt(coin1);
            String light1 = json.optString("light");
            if (!TextUtils.isEmpty(light1))
                light = Integer.parseInt(light1);
            String upgradecoin1 = json.optString("upgradeCoin");
            if (!TextUtils.isEmpty(upgradecoin1))
                upgradeCoin = Integer.parseInt(upgradecoin1);
        }
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getUpgradeCoin() {
        return upgradeCoin;
    }

    public void setUpgradeCoin(int upgradeCoin) {
        this.upgradeCoin = upgradeCoin;
    }

    @Override
    public String toString() {
        return "LightMessage{" +
                "coin=" + coin +
                ", light=" + light +
                ", upgradeCoin=" + upgradeCoin +
                '}';
    }
}
