/*
 * Holds the beauty-filter numbers as plain int fields with fixed defaults and a getter and setter
 * for each; BeautyConfigPreference overrides every one of them, so these initial values become the
 * fallback it reads when nothing is stored.
 */
package com.sohu.qianfan.base.preference;

public class BeautyConfig {
    /**
     * Values are raw ints with no range check in any getter or setter, so negatives or values
     * above a matching max are accepted as given.
     */
    private int blurDefault = 65;
    private int narrowDefault = 0;
    private int whiteDefault = 65;
    private int saturationDefault = 0;
    private int eyeDefault = 65;
    /**
     * The only field without an initializer, so it starts at 0, unlike eyeMax, slimMax and
     * whiteMax.
     */
    private int blurMax;
    private int eyeMax = 25;
    private int roundDefault = 0;
    private int sharpenDefault = 30;
    private int pinkDefault = 15;
    private int slimDefault = 65;
    /**
     * slimMax starts at 2 while slimDefault starts at 65; nothing here relates a default to its
     * max, so neither is clamped against the other.
     */
    private int slimMax = 2;
    private int thinDefault = 10;
    private int whiteMax = 50;
    /**
     * The subclass stores this under the literal key constractDefault, so renaming the field does
     * not change which key holds the stored value.
     */
    private int constractDefault = 0;

    public int getBlurDefault() {
        return blurDefault;
    }

    public int getBlurMax() {
        return blurMax;
    }

    public int getConstractDefault() {
        return constractDefault;
    }

    public int getEyeDefault() {
        return eyeDefault;
    }

    public int getEyeMax() {
        return eyeMax;
    }

    public int getNarrowDefault() {
        return narrowDefault;
    }

    public int getPinkDefault() {
        return pinkDefault;
    }

    public int getRoundDefault() {
        return roundDefault;
    }

    public int getSaturationDefault() {
        return saturationDefault;
    }

    public int getSharpenDefault() {
        return sharpenDefault;
    }

    public int getSlimDefault() {
        return slimDefault;
    }

    public int getSlimMax() {
        return slimMax;
    }

    public int getThinDefault() {
        return thinDefault;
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

    public void setConstractDefault(int constractDefault) {
        this.constractDefault = constractDefault;
    }

    public void setEyeDefault(int eyeDefault) {
        this.eyeDefault = eyeDefault;
    }

    public void setEyeMax(int eyeMax) {
        this.eyeMax = eyeMax;
    }

    public void setNarrowDefault(int narrowDefault) {
        this.narrowDefault = narrowDefault;
    }

    public void setPinkDefault(int pinkDefault) {
        this.pinkDefault = pinkDefault;
    }

    public void setRoundDefault(int roundDefault) {
        this.roundDefault = roundDefault;
    }

    public void setSaturationDefault(int saturationDefault) {
        this.saturationDefault = saturationDefault;
    }

    public void setSharpenDefault(int sharpenDefault) {
        this.sharpenDefault = sharpenDefault;
    }

    public void setSlimDefault(int slimDefault) {
        this.slimDefault = slimDefault;
    }

    public void setSlimMax(int slimMax) {
        this.slimMax = slimMax;
    }

    public void setThinDefault(int thinDefault) {
        this.thinDefault = thinDefault;
    }

    public void setWhiteDefault(int whiteDefault) {
        this.whiteDefault = whiteDefault;
    }

    public void setWhiteMax(int whiteMax) {
        this.whiteMax = whiteMax;
    }
}
