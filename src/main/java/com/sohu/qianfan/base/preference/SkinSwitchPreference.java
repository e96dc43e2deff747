/*
 * Keeps the three SkinSwitch flags in PrefsStore under the SWITCH_CONFIG group, whose key names
 * are shared with the recharge and room switch classes. Each getter reads its key as a boolean
 * and, if that throws, retries as an int where 1 means true. The fallback is the inherited field,
 * which stays false because the overridden setters never touch it. saveClass copies a SkinSwitch
 * through those setters, and the singleton is handed to QFPreference.add with SkinSwitch.class at
 * class initialization.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class SkinSwitchPreference extends SkinSwitch implements IPreferenceClass {

    private static SkinSwitchPreference sPreference;

    private SkinSwitchPreference() {

    }

    public static SkinSwitchPreference get() {
        if (sPreference == null) {
            synchronized (SkinSwitchPreference.class) {
                if (sPreference == null) {
                    sPreference = new SkinSwitchPreference();
                }
            }
        }
        return sPreference;
    }


    @Override
    public boolean isHomeNavigation() {
        // If the boolean read throws, the int read decides: 1 gives true and 0 gives false. If
        // that read also throws, the inherited false is returned.
        boolean value = false;
        try {
            value = (boolean)PrefsStore.get("SWITCH_CONFIG", "homeNavigation", super.isHomeNavigation());
        } catch (Exception e) {
            value = super.isHomeNavigation();
            try {
                value = (int)PrefsStore.get("SWITCH_CONFIG", "homeNavigation", super.isHomeNavigation() ? 1 : 0) == 1;
            } catch (Exception e1) {
            }
        }
        return value;
    }

    @Override
    public boolean isHomeblack() {
        boolean value = false;
        try {
            value = (boolean)PrefsStore.get("SWITCH_CONFIG", "homeblack", super.isHomeblack());
        } catch (Exception e) {
            value = super.isHomeblack();
            try {
                value = (int)PrefsStore.get("SWITCH_CONFIG", "homeblack", super.isHomeblack() ? 1 : 0) == 1;
            } catch (Exception e1) {
            }
        }
        return value;
    }

    @Override
    public boolean isNavigationSkin() {
        boolean value = false;
        try {
            value = (boolean) PrefsStore.get("SWITCH_CONFIG", "navigationSkin", super.isNavigationSkin());
        } catch (Exception e) {
            value = super.isNavigationSkin();
            try {
                value = (int)PrefsStore.get("SWITCH_CONFIG", "navigationSkin", super.isNavigationSkin() ? 1 : 0) == 1;
            } catch (Exception e1) {
            }
        }
        return value;
    }



    @Override
    public <T> void saveClass(T t) {

        // Null or non-SkinSwitch arguments are ignored.
        if (!(t instanceof SkinSwitch))
            return;

        SkinSwitch instance = (SkinSwitch) t;

        // Each setter writes its own key, so the order of these three calls does not affect the
        // stored result.
        setNavigationSkin(instance.isNavigationSkin());

        setHomeblack(instance.isHomeblack());

        setHomeNavigation(instance.isHomeNavigation());





}




    @Override
    public void setHomeNavigation(boolean homeNavigation) {
        PrefsStore.put("SWITCH_CONFIG", "homeNavigation", homeNavigation);
    }

    @Override
    public void setHomeblack(boolean homeblack) {
        PrefsStore.put("SWITCH_CONFIG", "homeblack", homeblack);
    }


    @Override
    public void setNavigationSkin(boolean navigationSkin) {
        PrefsStore.put("SWITCH_CONFIG", "navigationSkin", navigationSkin);
    }



    static {
        QFPreference.add(SkinSwitch.class, get());
    }

}
