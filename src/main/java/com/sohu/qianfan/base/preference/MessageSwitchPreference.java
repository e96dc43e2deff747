/*
 * Backs MessageSwitch's one flag with the customerService key in PrefsStore's SWITCH_CONFIG store
 * through a lazily created singleton. The singleton is registered with QFPreference under
 * MessageSwitch.class when the class loads.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

final public class MessageSwitchPreference extends MessageSwitch implements IPreferenceClass {

    private static MessageSwitchPreference sPreference;

    static {
        QFPreference.add(MessageSwitch.class, get());
    }

    public static MessageSwitchPreference get() {
        if (sPreference == null) {
            synchronized (MessageSwitchPreference.class) {
                if (sPreference == null) {
                    sPreference = new MessageSwitchPreference();
                }
            }
        }
        return sPreference;
    }

    @Override
    public boolean isCustomerService() {
        try {
            // Default false; a value stored as an int reads as true only when it equals 1, and if
            // both reads fail the false default comes back.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "customerService", super.isCustomerService());
        } catch (Exception e) {
            // value may have been stored as an int
            boolean v = super.isCustomerService();
            try {
                return (int) PrefsStore.get("SWITCH_CONFIG", "customerService", super.isCustomerService() ? 1 : 0) == 1;
            } catch (Exception e1) {
                return v;
            }
        }
    }

    @Override
    public <T> void saveClass(T preference) {
        if (!(preference instanceof MessageSwitch)) {
            return;
        }
        MessageSwitch p = (MessageSwitch) preference;
        // Anything that is not a MessageSwitch is ignored; otherwise the one value is written
        // through the overriding setter below.
        setCustomerService(p.isCustomerService());
    }

    private MessageSwitchPreference() {

    }

    @Override
    public void setCustomerService(boolean customerService) {
        PrefsStore.put("SWITCH_CONFIG", "customerService", customerService);
    }

}
