package com.sohu.qianfan.base.view.shadow;

/**
 * How a ShadowDrawable casts its shadow: colour, blur radius, vertical offset and the sides that
 * get one (ALL, or a sum of LEFT, TOP, RIGHT and BOTTOM).
 */
public class ShadowProperty {

    public static final int LEFT = 0x0001;
    public static final int TOP = 0x0010;
    public static final int RIGHT = 0x0100;
    public static final int BOTTOM = 0x1000;
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;

    private int shadowColor;
    private int shadowRadius;
    private int shadowDy;
    private int shadowSide = ALL;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public ShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    public int getShadowSide() {
        return shadowSide;
    }
}
