/*
 * Store-backed singleton for the two GiftSwitch flags, registered with QFPreference on class load,
 * reading each flag with the same boolean-then-int fallback as the discover switches.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class GiftSwitchPreference extends GiftSwitch implements IPreferenceClass {
    private static GiftSwitchPreference sPreference;

    static {
        QFPreference.add(GiftSwitch.class, get());
    }

    public static GiftSwitchPreference get() {
        if (sPreference == null) {
            synchronized (GiftSwitchPreference.class) {
                if (sPreference == null) {
                    sPreference = new GiftSwitchPreference();
                }
            }
        }
        return sPreference;
    }

    @Override
    public <T> void saveClass(T t) {
        // Anything that is not a GiftSwitch, including null, is ignored.
        if (!(t instanceof GiftSwitch)) {
            return;
        }
        GiftSwitch tmp = (GiftSwitch) t;
        this.setPersonalTab(tmp.isPersonalTab());
        this.setStoreTab(tmp.isStoreTab());
    }


    private GiftSwitchPreference() {
    }

    /**
     * Uses the snake-case key personal_tab in the same SWITCH_CONFIG store the beauty and discover
     * values use, so keys there must stay distinct. If the boolean cast throws, an int 1 reads as
     * true and any other int as false, and a second failure returns true.
     */
    @Override
    public boolean isPersonalTab() {
        try {
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "personal_tab", super.isPersonalTab());
        } catch (Exception e) {
            // fall back to reading the value as a 0/1 integer
            boolean res = super.isPersonalTab();
            try {
                int value = (int) PrefsStore.get("SWITCH_CONFIG", "personal_tab", (super.isPersonalTab() ? 1 : 0));
                res = value == 1;
            } catch (Exception ex) {
            }
            return res;
        }
    }

    @Override
    public boolean isStoreTab() {
        try {
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "store_tab", super.isStoreTab());
        } catch (Exception e) {
            // fall back to reading the value as a 0/1 integer
            boolean res = super.isStoreTab();
            try {
                int value = (int) PrefsStore.get("SWITCH_CONFIG", "store_tab", (super.isStoreTab() ? 1 : 0));
                res = value == 1;
            } catch (Exception ex) {
            }
            return res;
        }
    }

    /**
     * Writes the same personal_tab key the getter reads, so the two literals must change together.
     */
    @Override
    public void setPersonalTab(boolean personalTab) {
        PrefsStore.put("SWITCH_CONFIG", "personal_tab", personalTab);
    }

    @Override
    public void setStoreTab(boolean storeTab) {
        PrefsStore.put("SWITCH_CONFIG", "store_tab", storeTab);
    }
}
