/*
 * Holds a maximum and a default value for each of four beauty adjustments, with plain getters and
 * setters. The values are never compared, so nothing here keeps a default within its maximum or
 * non-negative. Fields that are never set stay 0, so an unfilled maximum of 0 is possible.
 */
package com.sohu.qianfan.bean;

public class BeautyParamBean {

    /**
     * Each *Max field pairs with the *Default field of the same adjustment below.
     */
    private int whiteMax;       // 美白最大值
    private int eyeMax;         // 大眼最大值
    private int slimMax;       // 瘦脸最大值
    private int blurMax;        // 磨皮最大值
    private int whiteDefault;       // 美白默认值
    private int eyeDefault;         // 大眼默认值
    private int slimDefault;       // 瘦脸默认值
    private int blurDefault;        // 磨皮默认值

    public int getBlurDefault() {
        return blurDefault;
    }

    public int getBlurMax() {
        return blurMax;
    }

    public int getEyeDefault() {
        return eyeDefault;
    }

    public int getEyeMax() {
        return eyeMax;
    }

    public int getSlimDefault() {
        return slimDefault;
    }

    public int getSlimMax() {
        return slimMax;
    }

    public int getWhiteDefault() {
        return whiteDefault;
    }

    public int getWhiteMax() {
        return whiteMax;
    }

    public void setBlurDefault(int blurDefault) {
        this.blurDefault = blurDefault;
    }

    public void setBlurMax(int blurMax) {
        this.blurMax = blurMax;
    }

    public void setEyeDefault(int eyeDefault) {
        this.eyeDefault = eyeDefault;
    }

    public void setEyeMax(int eyeMax) {
        this.eyeMax = eyeMax;
    }

    public void setSlimDefault(int slimDefault) {
        this.slimDefault = slimDefault;
    }

    public void setSlimMax(int slimMax) {
        this.slimMax = slimMax;
    }

    public void setWhiteDefault(int whiteDefault) {
        this.whiteDefault = whiteDefault;
    }

    public void setWhiteMax(int whiteMax) {
        this.whiteMax = whiteMax;
    }
}
