package com.sohu.qianfan.modules.variety.achieve.bean;

/**
 * One axis of the achievement radar: its title, the value text under it with its unit, and how far
 * out the point lies, as a percentage of the outer ring.
 */
public class RadarData {
    public String title;
    public String subtitle;
    public String unit;
    public float percentage;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUnit() {
        return unit;
    }

    public float getPercentage() {
        return percentage;
    }
}
