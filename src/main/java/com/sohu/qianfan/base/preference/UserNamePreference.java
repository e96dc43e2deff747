/*
 * Stores the lucky91Name flag of UserName under the key "lucky91Name" in "SWITCH_CONFIG", using a
 * shared instance created on first get() and registered with QFPreference when the class loads.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class UserNamePreference extends UserName implements IPreferenceClass {

    static {
        QFPreference.add(UserName.class, UserNamePreference.get());
    }

    private static UserNamePreference sPreference;

    public static UserNamePreference get() {
        if (sPreference == null) {
            synchronized (UserNamePreference.class) {
                if (sPreference == null) {
                    sPreference = new UserNamePreference();
                }
            }
        }
        return sPreference;
    }

    private UserNamePreference() {
    }

    @Override
    public boolean isLucky91Name() {
        try {
            // The fallback is the inherited field, which is false because UserName has no
            // constructor setting it and no setter here changes it; if the boolean read throws,
            // the catch retries as an int.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "lucky91Name",
                    super.isLucky91Name());
        } catch (Exception e) {
            boolean b = super.isLucky91Name();
            try {
                // 按int读取，1表示true
                return (int) PrefsStore.get("SWITCH_CONFIG", "lucky91Name",
                        (super.isLucky91Name() ? 1 : 0)) == 1;
            } catch (Exception ex) {
                return b;
            }
        }
    }

    @Override
    public void setLucky91Name(boolean lucky91Name) {
        PrefsStore.put("SWITCH_CONFIG", "lucky91Name", lucky91Name);
    }

    @Override
    public <T> void saveClass(T t) {
        if (!(t instanceof UserName)) {
            return;
        }
        UserName o = (UserName) t;
        // Copies the one flag into the store; a non-UserName argument writes nothing.
        setLucky91Name(o.isLucky91Name());
    }
}
