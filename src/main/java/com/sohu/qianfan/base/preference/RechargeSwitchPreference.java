/*
 * Keeps the RechargeSwitch values in PrefsStore under the SWITCH_CONFIG group, which the room and
 * skin switch classes also use, so every key here must stay distinct from theirs. Each getter
 * reads its key with the inherited field as fallback, and each setter writes only to the store, so
 * the inherited fields keep their initial values. The single instance is handed to
 * QFPreference.add with RechargeSwitch.class when the class initializes.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class RechargeSwitchPreference extends RechargeSwitch implements IPreferenceClass {

    private static RechargeSwitchPreference sPreference;

    private RechargeSwitchPreference() {

    }

    public static RechargeSwitchPreference get() {
        if (sPreference == null) {
            synchronized (RechargeSwitchPreference.class) {
                if (sPreference == null) {
                    sPreference = new RechargeSwitchPreference();
                }
            }
        }
        return sPreference;
    }

    @Override
    public boolean isRechargeActivity() {
        // First tries a boolean read. If that throws, it falls back to the field value and retries
        // as an int, where only 1 means true: stored 1 gives true, and stored 0 or 2 gives false.
        // If the retry also throws, the field value is returned.
        boolean value = false;
        try {
            value = (boolean) PrefsStore.get("SWITCH_CONFIG", "rechargeActivity", super.isRechargeActivity());
        } catch (Exception e) {
            value = super.isRechargeActivity();
            try {
                value = (int)PrefsStore.get("SWITCH_CONFIG", "rechargeActivity", super.isRechargeActivity() ? 1 : 0) == 1;
            } catch (Exception e1) {
            }
        }
        return value;
    }



    @Override
    public <T> void saveClass(T t) {

        // Null or non-RechargeSwitch arguments are ignored.
        if (!(t instanceof RechargeSwitch))
            return;

        RechargeSwitch instance = (RechargeSwitch) t;

        setCoinVoucher(instance.isCoinVoucher());

        setRechargeLink(instance.getRechargeLink());

        setRechargeActivity(instance.isRechargeActivity());

        setRechargeCopy(instance.getRechargeCopy());
}




    @Override
    public String getRechargeCopy() {
        return PrefsStore.get("SWITCH_CONFIG", "rechargeCopy", super.getRechargeCopy());
    }


    @Override
    public String getRechargeLink() {
        return PrefsStore.get("SWITCH_CONFIG", "rechargeLink", super.getRechargeLink());
    }

    @Override
    public boolean isCoinVoucher() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "coinVoucher", super.isCoinVoucher());
    }

    @Override
    public void setCoinVoucher(boolean coinVoucher) {
        PrefsStore.put("SWITCH_CONFIG", "coinVoucher", coinVoucher);
    }

    @Override
    public void setRechargeActivity(boolean rechargeActivity) {
        PrefsStore.put("SWITCH_CONFIG", "rechargeActivity", rechargeActivity);
    }


    @Override
    public void setRechargeCopy(String rechargeCopy) {
        PrefsStore.put("SWITCH_CONFIG", "rechargeCopy", rechargeCopy);
    }

    @Override
    public void setRechargeLink(String rechargeLink) {
        PrefsStore.put("SWITCH_CONFIG", "rechargeLink", rechargeLink);
    }


    static {
        QFPreference.add(RechargeSwitch.class, get());
    }

}
