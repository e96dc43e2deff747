/*
 * Persists the five DiscoverSwitch flags under SWITCH_CONFIG through a lazily built singleton that
 * registers with QFPreference on class load. Setters store booleans, while each getter first reads
 * the key as a boolean and, if that throws, rereads it as an int where 1 means true, so a key held
 * as an integer is still understood. When both reads fail, the inherited field's initial value is
 * returned.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class DiscoverSwitchPreference extends DiscoverSwitch implements IPreferenceClass {
    private static DiscoverSwitchPreference sPreference;

    static {
        // Registers this store-backed instance under DiscoverSwitch.class, the plain switch type.
        QFPreference.add(DiscoverSwitch.class, get());
    }

    public static DiscoverSwitchPreference get() {
        if (sPreference == null) {
            synchronized (DiscoverSwitchPreference.class) {
                if (sPreference == null) {
                    sPreference = new DiscoverSwitchPreference();
                }
            }
        }
        return sPreference;
    }

    /**
     * Ignores input that is not a DiscoverSwitch, null included, and otherwise writes all five
     * flags, each as a separate boolean put.
     */
    @Override
    public <T> void saveClass(T t) {
        if (!(t instanceof DiscoverSwitch)) {
            return;
        }
        DiscoverSwitch tmp = (DiscoverSwitch) t;
        this.setNewHandDiscover(tmp.isNewHandDiscover());
        this.setSignInDiscover(tmp.isSignInDiscover());
        this.setCashDiscover(tmp.isCashDiscover());
        this.setShopDiscover(tmp.isShopDiscover());
        this.setFanbaoDiscover(tmp.isFanbaoDiscover());
    }

    private DiscoverSwitchPreference() {
    }

    /**
     * Example: a stored true returns true; if the value is an int so the boolean cast fails, 1
     * gives true while 0 or 2 give false; if both casts fail, the default false comes back.
     */
    @Override
    public boolean isCashDiscover() {
        try {
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "cashDiscover", super.isCashDiscover());
        } catch (Exception e) {
            // fall back to reading the value as a 0/1 integer
            boolean res = super.isCashDiscover();
            try {
                // The int read's default is the field default mapped to 1 or 0, so an absent key
                // still yields the field default after the == 1 test.
                int value = (int) PrefsStore.get("SWITCH_CONFIG", "cashDiscover", (super.isCashDiscover() ? 1 : 0));
                res = value == 1;
            } catch (Exception ex) {
            }
            return res;

        }
    }

    /**
     * Same two-step read as isCashDiscover, but the final fallback here is true.
     */
    @Override
    public boolean isFanbaoDiscover() {
        try {
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "fanbaoDiscover", super.isFanbaoDiscover());

        } catch (Exception e) {
            // fall back to reading the value as a 0/1 integer
            boolean res = super.isFanbaoDiscover();
            try {
                int value = (int) PrefsStore.get("SWITCH_CONFIG", "fanbaoDiscover", (super.isFanbaoDiscover() ? 1 : 0));
                res = value == 1;
            } catch (Exception ex) {
            }

            return res;

        }
    }

    @Override
    public boolean isNewHandDiscover() {
        try {
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "newHandDiscover", super.isNewHandDiscover());
        } catch (Exception e) {
            // fall back to reading the value as a 0/1 integer
            boolean res = super.isNewHandDiscover();
            try {
                int value = (int) PrefsStore.get("SWITCH_CONFIG", "newHandDiscover", (super.isNewHandDiscover() ? 1 : 0));
                res = value == 1;
            } catch (Exception ex) {
            }
            return res;
        }
    }

    @Override
    public boolean isShopDiscover() {
        try {
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "shopDiscover", super.isShopDiscover());
        } catch (Exception e) {
            // fall back to reading the value as a 0/1 integer
            boolean res = super.isShopDiscover();
            try {
                int value = (int) PrefsStore.get("SWITCH_CONFIG", "shopDiscover", (super.isShopDiscover() ? 1 : 0));
                res = value == 1;
            } catch (Exception ex) {
            }
            return res;
        }
    }

    @Override
    public boolean isSignInDiscover() {
        try {
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "signInDiscover", super.isSignInDiscover());
        } catch (Exception e) {
            // fall back to reading the value as a 0/1 integer
            boolean res = super.isSignInDiscover();
            try {
                int value = (int) PrefsStore.get("SWITCH_CONFIG", "signInDiscover", (super.isSignInDiscover() ? 1 : 0));
                res = value == 1;
            } catch (Exception ex) {
            }
            return res;
        }
    }

    /**
     * Writes a boolean, so values saved through this class pass the first cast; the int branch
     * only serves values stored some other way.
     */
    @Override
    public void setCashDiscover(boolean cashDiscover) {
        PrefsStore.put("SWITCH_CONFIG", "cashDiscover", cashDiscover);
    }

    @Override
    public void setFanbaoDiscover(boolean fanbaoDiscover) {
        PrefsStore.put("SWITCH_CONFIG", "fanbaoDiscover", fanbaoDiscover);
    }

    @Override
    public void setNewHandDiscover(boolean newHandDiscover) {
        PrefsStore.put("SWITCH_CONFIG", "newHandDiscover", newHandDiscover);
    }

    @Override
    public void setShopDiscover(boolean shopDiscover) {
        PrefsStore.put("SWITCH_CONFIG", "shopDiscover", shopDiscover);
    }

    @Override
    public void setSignInDiscover(boolean signInDiscover) {
        PrefsStore.put("SWITCH_CONFIG", "signInDiscover", signInDiscover);
    }
}
