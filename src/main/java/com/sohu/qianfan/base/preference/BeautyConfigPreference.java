/*
 * Makes the BeautyConfig values persistent: a lazily built singleton overrides every getter to
 * read the SWITCH_CONFIG store and every setter to write it, and registers itself with
 * QFPreference when the class loads. Because the overriding setters never touch the inherited
 * fields, those fields keep their initial values and serve only as read defaults. saveClass copies
 * a whole BeautyConfig into the store one key at a time.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class BeautyConfigPreference extends BeautyConfig implements IPreferenceClass {
    /**
     * Created by the first call to get(), which the static initializer makes as soon as the class
     * loads.
     */
    private static BeautyConfigPreference sPreference;

    static {
        // Runs during class initialization, so get() here builds the singleton first; QFPreference
        // is handed the instance under the base class BeautyConfig, not this subclass.
        QFPreference.add(BeautyConfig.class, get());
    }

    /**
     * The unlocked check skips the lock once the instance exists, and the second check inside the
     * lock keeps two racing first callers from both constructing one.
     */
    public static BeautyConfigPreference get() {
        if (sPreference == null) {
            synchronized (BeautyConfigPreference.class) {
                if (sPreference == null) {
                    sPreference = new BeautyConfigPreference();
                }
            }
        }
        return sPreference;
    }

    /**
     * Ignores anything that is not a BeautyConfig, null included since instanceof is false for
     * null. Each value goes through this class's overriding setter, so each is a separate store
     * write; a failure part-way leaves the earlier keys already written.
     */
    @Override
    public <T> void saveClass(T t) {
        if (!(t instanceof BeautyConfig)) {
            return;
        }
        BeautyConfig config = (BeautyConfig) t;
        // For a plain BeautyConfig these getters return its fields; for this singleton they read
        // the store, so saving it onto itself rewrites each key with its current value.
        this.setBlurDefault(config.getBlurDefault());
        this.setNarrowDefault(config.getNarrowDefault());
        this.setWhiteDefault(config.getWhiteDefault());
        this.setSaturationDefault(config.getSaturationDefault());
        this.setEyeDefault(config.getEyeDefault());
        this.setBlurMax(config.getBlurMax());
        this.setEyeMax(config.getEyeMax());
        this.setRoundDefault(config.getRoundDefault());
        this.setSharpenDefault(config.getSharpenDefault());
        this.setPinkDefault(config.getPinkDefault());
        this.setSlimDefault(config.getSlimDefault());
        this.setSlimMax(config.getSlimMax());
        this.setThinDefault(config.getThinDefault());
        this.setWhiteMax(config.getWhiteMax());
        this.setConstractDefault(config.getConstractDefault());
    }

    /**
     * Private so get() is the only way to obtain an instance.
     */
    private BeautyConfigPreference() {
    }

    /**
     * Reads key blurDefault with the inherited field as default; with nothing stored this returns
     * 65, and after setBlurDefault(40) it returns 40.
     */
    @Override
    public int getBlurDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "blurDefault", super.getBlurDefault());
    }

    /**
     * Nothing in this class assigns the inherited blurMax, so with no stored value this returns 0.
     */
    @Override
    public int getBlurMax() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "blurMax", super.getBlurMax());
    }

    @Override
    public int getConstractDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "constractDefault", super.getConstractDefault());
    }

    @Override
    public int getEyeDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "eyeDefault", super.getEyeDefault());
    }

    @Override
    public int getEyeMax() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "eyeMax", super.getEyeMax());
    }

    @Override
    public int getNarrowDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "narrowDefault", super.getNarrowDefault());
    }

    @Override
    public int getPinkDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "pinkDefault", super.getPinkDefault());
    }

    @Override
    public int getRoundDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "roundDefault", super.getRoundDefault());
    }

    @Override
    public int getSaturationDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "saturationDefault", super.getSaturationDefault());
    }

    @Override
    public int getSharpenDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "sharpenDefault", super.getSharpenDefault());
    }

    @Override
    public int getSlimDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "slimDefault", super.getSlimDefault());
    }

    @Override
    public int getSlimMax() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "slimMax", super.getSlimMax());
    }

    @Override
    public int getThinDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "thinDefault", super.getThinDefault());
    }

    @Override
    public int getWhiteDefault() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "whiteDefault", super.getWhiteDefault());
    }

    @Override
    public int getWhiteMax() {
        return (int) PrefsStore.get("SWITCH_CONFIG", "whiteMax", super.getWhiteMax());
    }

    /**
     * Writes only to the store; the inherited field keeps its initial value, so the getter still
     * has the original default to fall back on.
     */
    @Override
    public void setBlurDefault(int blurDefault) {
        PrefsStore.put("SWITCH_CONFIG", "blurDefault", blurDefault);
    }

    @Override
    public void setBlurMax(int blurMax) {
        PrefsStore.put("SWITCH_CONFIG", "blurMax", blurMax);
    }

    @Override
    public void setConstractDefault(int constractDefault) {
        PrefsStore.put("SWITCH_CONFIG", "constractDefault", constractDefault);
    }

    @Override
    public void setEyeDefault(int eyeDefault) {
        PrefsStore.put("SWITCH_CONFIG", "eyeDefault", eyeDefault);
    }

    @Override
    public void setEyeMax(int eyeMax) {
        PrefsStore.put("SWITCH_CONFIG", "eyeMax", eyeMax);
    }

    @Override
    public void setNarrowDefault(int narrowDefault) {
        PrefsStore.put("SWITCH_CONFIG", "narrowDefault", narrowDefault);
    }

    @Override
    public void setPinkDefault(int pinkDefault) {
        PrefsStore.put("SWITCH_CONFIG", "pinkDefault", pinkDefault);
    }

    @Override
    public void setRoundDefault(int roundDefault) {
        PrefsStore.put("SWITCH_CONFIG", "roundDefault", roundDefault);
    }

    @Override
    public void setSaturationDefault(int saturationDefault) {
        PrefsStore.put("SWITCH_CONFIG", "saturationDefault", saturationDefault);
    }

    @Override
    public void setSharpenDefault(int sharpenDefault) {
        PrefsStore.put("SWITCH_CONFIG", "sharpenDefault", sharpenDefault);
    }

    @Override
    public void setSlimDefault(int slimDefault) {
        PrefsStore.put("SWITCH_CONFIG", "slimDefault", slimDefault);
    }

    @Override
    public void setSlimMax(int slimMax) {
        PrefsStore.put("SWITCH_CONFIG", "slimMax", slimMax);
    }

    @Override
    public void setThinDefault(int thinDefault) {
        PrefsStore.put("SWITCH_CONFIG", "thinDefault", thinDefault);
    }

    @Override
    public void setWhiteDefault(int whiteDefault) {
        PrefsStore.put("SWITCH_CONFIG", "whiteDefault", whiteDefault);
    }

    @Override
    public void setWhiteMax(int whiteMax) {
        PrefsStore.put("SWITCH_CONFIG", "whiteMax", whiteMax);
    }
}
