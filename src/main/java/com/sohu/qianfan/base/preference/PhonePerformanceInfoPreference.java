/*
 * Backs the PhonePerformanceInfo accessors with PrefsStore, so the level percent and temperature
 * are kept under the PHONE_PERFORMANCE_INFO group instead of in object fields. A single lazily
 * created instance is handed to QFPreference.add together with PhonePerformanceInfo.class when the
 * class initializes. saveClass copies a plain PhonePerformanceInfo into the store through the
 * overridden setters.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class PhonePerformanceInfoPreference extends PhonePerformanceInfo implements IPreferenceClass {

    /**
     * Created on the first get() call, which the static block at the bottom makes during class
     * initialization.
     */
    private static PhonePerformanceInfoPreference sPreference;

    private PhonePerformanceInfoPreference() {

    }

    public static PhonePerformanceInfoPreference get() {
        if (sPreference == null) {
            synchronized (PhonePerformanceInfoPreference.class) {
                if (sPreference == null) {
                    sPreference = new PhonePerformanceInfoPreference();
                }
            }
        }
        return sPreference;
    }

    @Override
    public <T> void saveClass(T t) {

        // Anything that is not a PhonePerformanceInfo, null included, is ignored and nothing is
        // written.
        if (!(t instanceof PhonePerformanceInfo))
            return;

        PhonePerformanceInfo instance = (PhonePerformanceInfo) t;

        setLevelPercent(instance.getLevelPercent());

        setTemperature(instance.getTemperature());

    }
    
    
    @Override
    public float getLevelPercent() {
        // The superclass value is passed as the fallback argument, and the result is cast to
        // float.
        return (float) PrefsStore.get("PHONE_PERFORMANCE_INFO", "levelPercent", super.getLevelPercent());
    }

    @Override
    public String getTemperature() {
        return PrefsStore.get("PHONE_PERFORMANCE_INFO", "temperature", super.getTemperature());
    }

    @Override
    public void setLevelPercent(float levelPercent) {
        PrefsStore.put("PHONE_PERFORMANCE_INFO", "levelPercent", levelPercent);
    }

    @Override
    public void setTemperature(String temperature) {
        PrefsStore.put("PHONE_PERFORMANCE_INFO", "temperature", temperature);
    }
    

    static {
        QFPreference.add(PhonePerformanceInfo.class, get());
    }

}
