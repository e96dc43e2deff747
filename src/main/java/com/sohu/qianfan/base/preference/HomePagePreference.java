/*
 * Exposes one process-wide HomePage whose getters and setters read and write the SWITCH_CONFIG
 * store of PrefsStore instead of fields. Loading the class registers that instance with
 * QFPreference under HomePage.class. saveClass takes another HomePage and writes each of its nine
 * values through the overridden setters. Reads fall back to the superclass getters, which return
 * HomePage's initializers because the overriding setters never touch the inherited fields. Three
 * flags are stored under keys that differ from their field names.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

final public class HomePagePreference extends HomePage implements IPreferenceClass {

    /**
     * Created lazily by get(); the static block below forces creation as soon as the class is
     * initialized.
     */
    private static HomePagePreference sPreference;

    static {
        // Runs once on class initialization, so the first use of any static member creates the
        // singleton and registers it; the key is the plain HomePage class, not this subclass.
        QFPreference.add(HomePage.class, get());
    }

    /**
     * Double-checked creation under the class lock; later calls return the same instance without
     * locking.
     */
    public static HomePagePreference get() {
        if (sPreference == null) {
            synchronized (HomePagePreference.class) {
                if (sPreference == null) {
                    sPreference = new HomePagePreference();
                }
            }
        }
        return sPreference;
    }

    @Override
    public boolean isHeadAnchor() {
        try {
            // The default passed in is the HomePage initializer, false. If the stored value is not
            // a boolean the cast throws and the catch retries it as an int: with 1 stored the
            // result is true, with 0 or any other number false.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "homePageHeadAnchor", super.isHeadAnchor());
        } catch (Exception e) {
            // value may have been stored as an int
            boolean v = super.isHeadAnchor();
            try {
                return (int) PrefsStore.get("SWITCH_CONFIG", "homePageHeadAnchor", super.isHeadAnchor() ? 1 : 0) == 1;
            } catch (Exception e1) {
                // When neither read succeeds, the HomePage default is returned instead of an
                // exception.
                return v;
            }
        }
    }

    @Override
    public boolean isHotLabel() {
        try {
            // Same two-step read as isHeadAnchor, under the key homePageHotLabel.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "homePageHotLabel", super.isHotLabel());
        } catch (Exception e) {
            boolean v = super.isHotLabel();
            try {
                return (int) PrefsStore.get("SWITCH_CONFIG", "homePageHotLabel", super.isHotLabel() ? 1 : 0) == 1;
            } catch (Exception e1) {
                return v;
            }
        }
    }

    @Override
    public boolean isSmallvideoTab() {
        try {
            // Stored under homePageTabVideo, not the field name; the fallback default here is
            // true, so a stored value that is neither boolean nor int yields true.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "homePageTabVideo", super.isSmallvideoTab());
        } catch (Exception e) {
            boolean v = super.isSmallvideoTab();
            try {
                return (int) PrefsStore.get("SWITCH_CONFIG", "homePageTabVideo", super.isSmallvideoTab() ? 1 : 0) == 1;
            } catch (Exception e1) {
                return v;
            }
        }
    }

    @Override
    public <T> void saveClass(T preference) {
        if (!(preference instanceof HomePage)) {
            return;
        }
        HomePage p = (HomePage) preference;
        setAllTab(p.getAllTab());
        setSigninTips(p.isSigninTips());
        setConcernTabTips(p.isConcernTabTips());
        // Goes through setHeadAnchor, so this value lands under homePageHeadAnchor; the same
        // renaming applies to hotLabel and smallvideoTab below.
        setHeadAnchor(p.isHeadAnchor());
        setHotLabel(p.isHotLabel());
        setSmallvideoTab(p.isSmallvideoTab());
        setAiFunChannel(p.isAiFunChannel());
        setHomeRank(p.isHomeRank());
        setAIgamePromo(p.isAIgamePromo());
    }

    /**
     * Private so get() is the only way to obtain an instance; it sets nothing, leaving the
     * inherited fields at their defaults.
     */
    private HomePagePreference() {

    }

    @Override
    public String getAllTab() {
        // No cast and no int fallback: whatever PrefsStore holds under allTab is returned, with
        // the HomePage tab list as the default.
        return PrefsStore.get("SWITCH_CONFIG", "allTab", super.getAllTab());
    }

    @Override
    public boolean isAIgamePromo() {
        // These five flags have no int fallback, so the stored value must be a boolean for the
        // cast to succeed; all five default to true from HomePage.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "AIgamePromo", super.isAIgamePromo());
    }

    @Override
    public boolean isAiFunChannel() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "AiFunChannel", super.isAiFunChannel());
    }

    @Override
    public boolean isConcernTabTips() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "concernTabTips", super.isConcernTabTips());
    }

    @Override
    public boolean isHomeRank() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "homeRank", super.isHomeRank());
    }

    @Override
    public boolean isSigninTips() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "signinTips", super.isSigninTips());
    }

    @Override
    public void setAIgamePromo(boolean AIgamePromo) {
        // Setters write only to PrefsStore and leave the inherited field unchanged, so the new
        // value is visible only through the overriding getters.
        PrefsStore.put("SWITCH_CONFIG", "AIgamePromo", AIgamePromo);
    }

    @Override
    public void setAiFunChannel(boolean aiFunChannel) {
        PrefsStore.put("SWITCH_CONFIG", "AiFunChannel", aiFunChannel);
    }

    @Override
    public void setAllTab(String allTab) {
        PrefsStore.put("SWITCH_CONFIG", "allTab", allTab);
    }

    @Override
    public void setConcernTabTips(boolean concernTabTips) {
        PrefsStore.put("SWITCH_CONFIG", "concernTabTips", concernTabTips);
    }

    @Override
    public void setHeadAnchor(boolean headAnchor) {
        // This key must match the one read in isHeadAnchor; changing one without the other makes
        // saved values unreadable.
        PrefsStore.put("SWITCH_CONFIG", "homePageHeadAnchor", headAnchor);
    }

    @Override
    public void setHomeRank(boolean homeRank) {
        PrefsStore.put("SWITCH_CONFIG", "homeRank", homeRank);
    }

    @Override
    public void setHotLabel(boolean hotLabel) {
        PrefsStore.put("SWITCH_CONFIG", "homePageHotLabel", hotLabel);
    }

    @Override
    public void setSigninTips(boolean signinTips) {
        PrefsStore.put("SWITCH_CONFIG", "signinTips", signinTips);
    }

    @Override
    public void setSmallvideoTab(boolean smallvideoTab) {
        PrefsStore.put("SWITCH_CONFIG", "homePageTabVideo", smallvideoTab);
    }

}
