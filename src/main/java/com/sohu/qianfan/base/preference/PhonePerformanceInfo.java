package com.sohu.qianfan.base.preference;

/**
 * What the battery broadcast last told about the phone: the charge level in percent and the
 * battery temperature in degrees Celsius as text ("28.5"); 0 and "" until it has been told.
 */
public class PhonePerformanceInfo {
    private float levelPercent;
    private String temperature = "";

    public float getLevelPercent() {
        return levelPercent;
    }

    public void setLevelPercent(float levelPercent) {
        this.levelPercent = levelPercent;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
