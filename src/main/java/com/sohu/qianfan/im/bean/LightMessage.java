/*
 * Builds three integer counters from a JSON object, each staying zero when the object is null or
 * its key is missing or empty.
 */
package com.sohu.qianfan.im.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class LightMessage {

    public int coin;
    public int light;
    public int upgradeCoin;

    public LightMessage(JSONObject jo) {
        if (jo != null) {
            // optString gives numeric and string values as text, so both "coin": 7 and "coin": "7"
            // set coin to 7; a non-integer text makes parseInt throw NumberFormatException.
            final String coinstr = jo.optString("coin");
            if (!TextUtils.isEmpty(coinstr)) {
                this.coin = Integer.parseInt(coinstr);
            }
            final String lightstr = jo.optString("light");
            if (!TextUtils.isEmpty(lightstr)) {
                this.light = Integer.parseInt(lightstr);
            }
            final String upgrade_coin_str = jo.optString("upgradeCoin");
            if (!TextUtils.isEmpty(upgrade_coin_str)) {
                this.upgradeCoin = Integer.parseInt(upgrade_coin_str);
            }
        }
    }
}
