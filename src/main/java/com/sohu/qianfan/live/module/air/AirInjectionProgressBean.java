/*
 * Holds air-injection progress; the constructor reads now, uid and coin, with optInt giving 0 and
 * optString an empty string for missing keys.
 */
package com.sohu.qianfan.live.module.air;

import org.json.JSONObject;

public class AirInjectionProgressBean {
    public int now; // 当前累计数值
    public int total;// 目标数值
    public String uid;
    public int coin;

    public AirInjectionProgressBean(JSONObject jo) {
        if (jo != null) {
            now = jo.optInt("now");
            uid = jo.optString("uid");
            coin = jo.optInt("coin");
        }
    }
}
