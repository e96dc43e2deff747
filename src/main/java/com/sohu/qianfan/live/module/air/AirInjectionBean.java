/*
 * Holds air-injection state; the constructor reads leftTime and reason from JSON, leaving 0 for
 * missing keys or a null object.
 */
package com.sohu.qianfan.live.module.air;

import org.json.JSONObject;

public class AirInjectionBean {
    public int leftTime;
    public int reason;
    public AirInjectionProgressBean game;//进度

    public AirInjectionBean(JSONObject jo) {
        if (jo != null) {
            leftTime = jo.optInt("leftTime");
            reason = jo.optInt("reason");
        }
    }
}
