/*
 * Stores the OtherSwitch settings in PrefsStore under the group "SWITCH_CONFIG", with one key per
 * property, by overriding each getter and setter of OtherSwitch. Setters write the value straight
 * to the store. Getters read it back and pass the superclass getter's result as the default, so a
 * property that was never saved still yields the OtherSwitch value. Some boolean getters make a
 * second read that accepts a stored int, where 1 means true. One instance is created through get()
 * and registered with QFPreference when the class initializes, and saveClass copies a whole
 * OtherSwitch into the store in one pass.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

/**
 * Because it extends OtherSwitch, the instance can be passed anywhere an OtherSwitch is expected,
 * while its overridden getters and setters go through PrefsStore.
 */
public final class OtherSwitchPreference extends OtherSwitch implements IPreferenceClass {

    static {
        // Runs once, at class initialization, and registers the instance under OtherSwitch.class
        // rather than under this subclass. This block comes before the mPreference declaration, so
        // get() assigns the field from inside static initialization.
        QFPreference.add(OtherSwitch.class, OtherSwitchPreference.get());
    }

    /**
     * Has no initializer on purpose. Static initializers run in text order, so writing "= null"
     * here would run after the block above and wipe out the instance it registered, and a later
     * get() would then build a second instance.
     */
    private static OtherSwitchPreference mPreference;

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * inner test, done while holding the class lock, ensures that two threads which both saw null
     * still create only one instance.
     */
    public static OtherSwitchPreference get() {
        if (mPreference == null) {
            synchronized (OtherSwitchPreference.class) {
                if (mPreference == null) {
                    mPreference = new OtherSwitchPreference();
                }
            }
        }
        return mPreference;
    }

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private OtherSwitchPreference() {
    }

    @Override
    public void setMyVideo(boolean value) {
        // Every setter has this form: group "SWITCH_CONFIG" plus a fixed key string. The key
        // strings are what is stored on disk, so renaming one leaves values saved under the old
        // key out of reach of the getter.
        PrefsStore.put("SWITCH_CONFIG", "myVideo", value);
    }

    @Override
    public boolean isMyVideo() {
        // The superclass value is the default, so before any setMyVideo call this returns whatever
        // OtherSwitch.isMyVideo gives. The result is cast to boolean, which depends on the stored
        // value having been written as a boolean.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "myVideo",
                super.isMyVideo());
    }

    @Override
    public void setHttpDNSTime(long value) {
        // Written as a long, which matches the (long) cast in the getter below.
        PrefsStore.put("SWITCH_CONFIG", "httpDNSTime", value);
    }

    @Override
    public long getHttpDNSTime() {
        // Falls back to the superclass time value when the store supplies the default.
        return (long) PrefsStore.get("SWITCH_CONFIG", "httpDNSTime",
                super.getHttpDNSTime());
    }

    @Override
    public void setPasswordLogout(boolean value) {
        // Boolean setter, same group and key pattern as the others.
        PrefsStore.put("SWITCH_CONFIG", "passwordLogout", value);
    }

    @Override
    public boolean isPasswordLogout() {
        // A plain boolean read with no int fallback. Unlike the guarded getters further down, a
        // stored value of another type is not caught here.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "passwordLogout",
                super.isPasswordLogout());
    }

    @Override
    public void setCertAuthority(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "certAuthority", value);
    }

    @Override
    public boolean isCertAuthority() {
        // Same plain pattern: the stored boolean if one is present, otherwise OtherSwitch's value.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "certAuthority",
                super.isCertAuthority());
    }

    @Override
    public void setSmallVideoAnchor(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "smallVideoAnchor", value);
    }

    @Override
    public boolean isSmallVideoAnchor() {
        // First attempt: read the key as a boolean. If this throws, the catch below reads the same
        // key again as an int, so a value stored as a number is still understood as a switch.
        try {
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "smallVideoAnchor",
                    super.isSmallVideoAnchor());
        } catch (Exception e) {
            // The superclass default is captured before the second read so the inner catch can
            // still return it if that read also fails.
            boolean smallVideoAnchor = super.isSmallVideoAnchor();
            try {
                // The default is turned into 1 or 0, so an absent key gives the same answer as the
                // first read would. For example, if super returns true, the default is 1, and 1
                // maps back to true.
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "smallVideoAnchor",
                        super.isSmallVideoAnchor() ? 1 : 0);
                // Only exactly 1 counts as true. A stored 1 gives true, while a stored 0, 2 or -1
                // gives false.
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                // Both reads threw, so the superclass value is the result no matter what is
                // stored.
                return smallVideoAnchor;
            }
        }
    }

    @Override
    public void setAiStory(boolean value) {
        // Note the capitalized key "AiStory". It does not follow the lower-camel spelling of most
        // other keys, and must be kept as is to reach values already stored.
        PrefsStore.put("SWITCH_CONFIG", "AiStory", value);
    }

    @Override
    public boolean isAiStory() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "AiStory",
                super.isAiStory());
    }

    @Override
    public void setBeautyPlan(int value) {
        // An int plan value. The getter casts back with (int).
        PrefsStore.put("SWITCH_CONFIG", "beautyPlan", value);
    }

    @Override
    public int getBeautyPlan() {
        // Returns the stored int, or OtherSwitch's plan value as the default. There is no range
        // check here.
        return (int) PrefsStore.get("SWITCH_CONFIG", "beautyPlan",
                super.getBeautyPlan());
    }

    @Override
    public void setQfStreamer(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "qfStreamer", value);
    }

    @Override
    public boolean isQfStreamer() {
        // Plain boolean read with the superclass default.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "qfStreamer",
                super.isQfStreamer());
    }

    @Override
    public void setPlayerTrackFrame(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "playerTrackFrame", value);
    }

    @Override
    public boolean isPlayerTrackFrame() {
        // Same two-step read as isSmallVideoAnchor: first as a boolean, then as an int where 1
        // means true, and finally the superclass value.
        try {
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "playerTrackFrame",
                    super.isPlayerTrackFrame());
        } catch (Exception e) {
            boolean playerTrackFrame = super.isPlayerTrackFrame();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "playerTrackFrame",
                        super.isPlayerTrackFrame() ? 1 : 0);
                // Example: a stored int 1 gives true, and a stored int 0 gives false.
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return playerTrackFrame;
            }
        }
    }

    @Override
    public void setHttpsVer(int value) {
        // Version numbers are stored as int and read back with an (int) cast.
        PrefsStore.put("SWITCH_CONFIG", "httpsVer", value);
    }

    @Override
    public int getHttpsVer() {
        // Returns the stored version, or OtherSwitch's version when the store supplies the
        // default.
        return (int) PrefsStore.get("SWITCH_CONFIG", "httpsVer",
                super.getHttpsVer());
    }

    @Override
    public void setCertPin(String value) {
        // String values go into the same group as the booleans and numbers. Each key holds one
        // type.
        PrefsStore.put("SWITCH_CONFIG", "certPin", value);
    }

    @Override
    public String getCertPin() {
        // No cast is applied. The call's return value is used directly as the String result, and
        // the superclass String is the default.
        return PrefsStore.get("SWITCH_CONFIG", "certPin",
                super.getCertPin());
    }

    @Override
    public void setMineFirstRechargeTips(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "mineFirstRechargeTips", value);
    }

    @Override
    public boolean isMineFirstRechargeTips() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "mineFirstRechargeTips",
                super.isMineFirstRechargeTips());
    }

    @Override
    public void setHttpsTime(long value) {
        // Stored as a long, to match the getter's (long) cast.
        PrefsStore.put("SWITCH_CONFIG", "httpsTime", value);
    }

    @Override
    public long getHttpsTime() {
        // Returns the stored time, or the superclass value as the default.
        return (long) PrefsStore.get("SWITCH_CONFIG", "httpsTime",
                super.getHttpsTime());
    }

    @Override
    public void setFilterPlan(int value) {
        PrefsStore.put("SWITCH_CONFIG", "filterPlan", value);
    }

    @Override
    public int getFilterPlan() {
        // Int read with the superclass plan as the default.
        return (int) PrefsStore.get("SWITCH_CONFIG", "filterPlan",
                super.getFilterPlan());
    }

    @Override
    public void setActivityPopupTipsApi(String value) {
        PrefsStore.put("SWITCH_CONFIG", "activityPopupTipsApi", value);
    }

    @Override
    public String getActivityPopupTipsApi() {
        // String read, defaulting to OtherSwitch's value for this property.
        return PrefsStore.get("SWITCH_CONFIG", "activityPopupTipsApi",
                super.getActivityPopupTipsApi());
    }

    @Override
    public void setHelpFeedback(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "helpFeedback", value);
    }

    @Override
    public boolean isHelpFeedback() {
        // Plain boolean read with no int fallback.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "helpFeedback",
                super.isHelpFeedback());
    }

    @Override
    public void setBindPhone(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "bindPhone", value);
    }

    @Override
    public boolean isBindPhone() {
        try {
            // Guarded read. A value under "bindPhone" that the boolean read rejects is retried as
            // an int, with 1 meaning true.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "bindPhone",
                    super.isBindPhone());
        } catch (Exception e) {
            boolean bindPhone = super.isBindPhone();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "bindPhone",
                        super.isBindPhone() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                // Both reads threw, so the superclass value is returned.
                return bindPhone;
            }
        }
    }

    @Override
    public void setSmallVideoAgree(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "smallVideoAgree", value);
    }

    @Override
    public boolean isSmallVideoAgree() {
        try {
            // Guarded read, following the same boolean-then-int-then-default order as the other
            // guarded getters.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "smallVideoAgree",
                    super.isSmallVideoAgree());
        } catch (Exception e) {
            boolean smallVideoAgree = super.isSmallVideoAgree();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "smallVideoAgree",
                        super.isSmallVideoAgree() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return smallVideoAgree;
            }
        }
    }

    @Override
    public void setInteractLive(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "interactLive", value);
    }

    @Override
    public boolean isInteractLive() {
        try {
            // Guarded read. If the stored value is an int, 1 means true and any other int means
            // false.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "interactLive",
                    super.isInteractLive());
        } catch (Exception e) {
            boolean interactLive = super.isInteractLive();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "interactLive",
                        super.isInteractLive() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return interactLive;
            }
        }
    }

    @Override
    public void setYDidentity(boolean value) {
        // The key string "YDidentity" is kept exactly as written, including the capitals.
        PrefsStore.put("SWITCH_CONFIG", "YDidentity", value);
    }

    @Override
    public boolean isYDidentity() {
        try {
            // Guarded read for "YDidentity", with the int fallback treating only 1 as true.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "YDidentity",
                    super.isYDidentity());
        } catch (Exception e) {
            boolean yDidentity = super.isYDidentity();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "YDidentity",
                        super.isYDidentity() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return yDidentity;
            }
        }
    }

    @Override
    public void setMyBillOpen(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "myBillOpen", value);
    }

    @Override
    public boolean isMyBillOpen() {
        // Plain boolean read, using the superclass value when nothing is stored.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "myBillOpen",
                super.isMyBillOpen());
    }

    @Override
    public void setForceLogin(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "forceLogin", value);
    }

    @Override
    public boolean isForceLogin() {
        // Plain boolean read with no int fallback.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "forceLogin",
                super.isForceLogin());
    }

    @Override
    public void setHttpDNSVer(int value) {
        PrefsStore.put("SWITCH_CONFIG", "httpDNSVer", value);
    }

    @Override
    public int getHttpDNSVer() {
        // Int version read, defaulting to the superclass version.
        return (int) PrefsStore.get("SWITCH_CONFIG", "httpDNSVer",
                super.getHttpDNSVer());
    }

    @Override
    public void setQfStreamerRange(int value) {
        PrefsStore.put("SWITCH_CONFIG", "qfStreamerRange", value);
    }

    @Override
    public int getQfStreamerRange() {
        // Returns the stored int, or the superclass value. Nothing here limits the range.
        return (int) PrefsStore.get("SWITCH_CONFIG", "qfStreamerRange",
                super.getQfStreamerRange());
    }

    @Override
    public void setQqAppId(boolean value) {
        // The value is a boolean even though the key names an id. The getter below reads it the
        // same way.
        PrefsStore.put("SWITCH_CONFIG", "qqAppId", value);
    }

    @Override
    public boolean isQqAppId() {
        try {
            // Guarded read for "qqAppId". A stored int 1 gives true and a stored int 0 gives
            // false.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "qqAppId",
                    super.isQqAppId());
        } catch (Exception e) {
            boolean qqAppId = super.isQqAppId();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "qqAppId",
                        super.isQqAppId() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return qqAppId;
            }
        }
    }

    @Override
    public void setLoginVideo(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "loginVideo", value);
    }

    @Override
    public boolean isLoginVideo() {
        // Plain boolean read with the superclass default.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "loginVideo",
                super.isLoginVideo());
    }

    @Override
    public void setMillionAnswerLog(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "millionAnswerLog", value);
    }

    @Override
    public boolean isMillionAnswerLog() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "millionAnswerLog",
                super.isMillionAnswerLog());
    }

    @Override
    public void setSmallVideoLocMusic(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "smallVideoLocMusic", value);
    }

    @Override
    public boolean isSmallVideoLocMusic() {
        try {
            // Guarded read for "smallVideoLocMusic", falling back to an int and then to the
            // superclass value.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "smallVideoLocMusic",
                    super.isSmallVideoLocMusic());
        } catch (Exception e) {
            boolean smallVideoLocMusic = super.isSmallVideoLocMusic();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "smallVideoLocMusic",
                        super.isSmallVideoLocMusic() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return smallVideoLocMusic;
            }
        }
    }

    @Override
    public void setForceBindPhone(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "forceBindPhone", value);
    }

    @Override
    public boolean isForceBindPhone() {
        try {
            // Guarded read. A value that is neither readable as a boolean nor as an int ends in
            // the superclass value.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "forceBindPhone",
                    super.isForceBindPhone());
        } catch (Exception e) {
            boolean forceBindPhone = super.isForceBindPhone();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "forceBindPhone",
                        super.isForceBindPhone() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return forceBindPhone;
            }
        }
    }

    @Override
    public void setTryPlay(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "tryPlay", value);
    }

    @Override
    public boolean isTryPlay() {
        try {
            // Guarded read. The int form treats only 1 as true.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "tryPlay",
                    super.isTryPlay());
        } catch (Exception e) {
            boolean tryPlay = super.isTryPlay();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "tryPlay",
                        super.isTryPlay() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return tryPlay;
            }
        }
    }

    @Override
    public void setRedbagCashButton(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "redbagCashButton", value);
    }

    @Override
    public boolean isRedbagCashButton() {
        // Plain boolean read with no int fallback.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "redbagCashButton",
                super.isRedbagCashButton());
    }

    @Override
    public void setLockPinner(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "lockPinner", value);
    }

    @Override
    public boolean isLockPinner() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "lockPinner",
                super.isLockPinner());
    }

    @Override
    public void setCardGame(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "cardGame", value);
    }

    @Override
    public boolean isCardGame() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "cardGame",
                super.isCardGame());
    }

    @Override
    public void setPassportUpdate(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "passportUpdate", value);
    }

    @Override
    public boolean isPassportUpdate() {
        // Plain boolean read, defaulting to OtherSwitch's value.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "passportUpdate",
                super.isPassportUpdate());
    }

    @Override
    public void setSmallVideoBeauty(int value) {
        PrefsStore.put("SWITCH_CONFIG", "smallVideoBeauty", value);
    }

    @Override
    public int getSmallVideoBeauty() {
        // Int read. The stored number comes back unchanged, or the superclass value if nothing is
        // stored.
        return (int) PrefsStore.get("SWITCH_CONFIG", "smallVideoBeauty",
                super.getSmallVideoBeauty());
    }

    @Override
    public void setQianFanRecommend(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "qianFanRecommend", value);
    }

    @Override
    public boolean isQianFanRecommend() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "qianFanRecommend",
                super.isQianFanRecommend());
    }

    @Override
    public void setRedbagCash(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "redbagCash", value);
    }

    @Override
    public boolean isRedbagCash() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "redbagCash",
                super.isRedbagCash());
    }

    @Override
    public void setHttpDNS(boolean value) {
        // Same store call as the other setters, written without spaces. The key "httpDNS" is what
        // isHttpDNS reads.
        PrefsStore.put("SWITCH_CONFIG","httpDNS",value);
    }

    @Override
    public boolean isHttpDNS() {
        try {
            // Guarded read. For example, a stored int 1 under "httpDNS" makes this return true
            // even though the boolean cast failed.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "httpDNS",
                    super.isHttpDNS());
        } catch (Exception e) {
            boolean isHttpDNS = super.isHttpDNS();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "httpDNS",
                        super.isHttpDNS() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return isHttpDNS;
            }
        }
    }

    @Override
    public void setHttps(boolean value) {
        PrefsStore.put("SWITCH_CONFIG","https",value);
    }

    @Override
    public boolean isHttps() {
        try {
            // Guarded read for "https", using the same fallback chain.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "https",
                    super.isHttps());
        } catch (Exception e) {
            boolean isHttps = super.isHttps();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "https",
                        super.isHttps() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return isHttps;
            }
        }
    }

    @Override
    public void setSoulBrush(boolean value) {
        PrefsStore.put("SWITCH_CONFIG","soulBrush",value);
    }

    @Override
    public boolean isSoulBrush() {
        // Plain boolean read with the superclass default.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "soulBrush",
                super.isSoulBrush());
    }

    @Override
    public void setV3Identity(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "v3Identity", value);
    }

    @Override
    public boolean isV3Identity() {
        try {
            // Guarded read for "v3Identity". Only an int equal to 1 is treated as true.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "v3Identity",
                    super.isV3Identity());
        } catch (Exception e) {
            boolean isV3Identity = super.isV3Identity();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "v3Identity",
                        super.isV3Identity() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return isV3Identity;
            }
        }
    }

    @Override
    public void setFanbiExchange(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "fanbiExchange", value);
    }

    @Override
    public boolean isFanbiExchange() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "fanbiExchange",
                super.isFanbiExchange());
    }

    @Override
    public void setPlayerSohu(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "playerSohu", value);
    }

    @Override
    public boolean isPlayerSohu() {
        try {
            // Guarded read for "playerSohu", falling back to the superclass value when both reads
            // throw.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "playerSohu",
                    super.isPlayerSohu());
        } catch (Exception e) {
            boolean isPlayerSohu = super.isPlayerSohu();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "playerSohu",
                        super.isPlayerSohu() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return isPlayerSohu;
            }
        }
    }

    @Override
    public void setIMsystem(boolean value) {
        // The stored key is "instanceMessageSystem", not the method's name. The getter must use
        // the same string to find the value.
        PrefsStore.put("SWITCH_CONFIG", "instanceMessageSystem", value);
    }

    @Override
    public boolean isIMsystem() {
        try {
            // Both the boolean read and the int retry use "instanceMessageSystem", so they look at
            // the same stored value.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "instanceMessageSystem",
                    super.isIMsystem());
        } catch (Exception e) {
            boolean isIMsystem = super.isIMsystem();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "instanceMessageSystem",
                        super.isIMsystem() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return isIMsystem;
            }
        }
    }

    @Override
    public void setSmallVideoMusic(boolean value) {
        PrefsStore.put("SWITCH_CONFIG", "smallVideoMusic", value);
    }

    @Override
    public boolean isSmallVideoMusic() {
        try {
            // Guarded read for "smallVideoMusic", following the same three-step order.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "smallVideoMusic",
                    super.isSmallVideoMusic());
        } catch (Exception e) {
            boolean isSmallVideoMusic = super.isSmallVideoMusic();
            try {
                int typeValue = (int) PrefsStore.get("SWITCH_CONFIG", "smallVideoMusic",
                        super.isSmallVideoMusic() ? 1 : 0);
                return typeValue == 1 ? true : false;
            } catch (Exception e2) {
                return isSmallVideoMusic;
            }
        }
    }


    /**
     * Copies every property of an OtherSwitch into the store by reading each value through the
     * source's getter and writing it through this class's matching setter. Each value becomes its
     * own store write.
     */
    @Override
    public <T> void saveClass(T t) {
        // Anything that is not an OtherSwitch is ignored without an error. This includes null,
        // because instanceof is false for null.
        if (!(t instanceof OtherSwitch)) {
            return;
        }
        // If t is this singleton itself, every getter below reads from the store, so the pass
        // writes the stored values back.
        OtherSwitch otherSwitch = (OtherSwitch) t;
        setMyVideo(otherSwitch.isMyVideo());
        setHttpDNSTime(otherSwitch.getHttpDNSTime());
        setPasswordLogout(otherSwitch.isPasswordLogout());
        setCertAuthority(otherSwitch.isCertAuthority());
        // For the guarded getters, the value written back is a boolean. A key that was stored as
        // an int, for example 1, is rewritten as true.
        setSmallVideoAnchor(otherSwitch.isSmallVideoAnchor());
        setAiStory(otherSwitch.isAiStory());
        setBeautyPlan(otherSwitch.getBeautyPlan());
        setQfStreamer(otherSwitch.isQfStreamer());
        setPlayerTrackFrame(otherSwitch.isPlayerTrackFrame());
        setHttpsVer(otherSwitch.getHttpsVer());
        // Strings are copied as the source returns them, with no conversion.
        setCertPin(otherSwitch.getCertPin());
        setMineFirstRechargeTips(otherSwitch.isMineFirstRechargeTips());
        setHttpsTime(otherSwitch.getHttpsTime());
        setFilterPlan(otherSwitch.getFilterPlan());
        setActivityPopupTipsApi(otherSwitch.getActivityPopupTipsApi());
        setHelpFeedback(otherSwitch.isHelpFeedback());
        setBindPhone(otherSwitch.isBindPhone());
        setSmallVideoAgree(otherSwitch.isSmallVideoAgree());
        setInteractLive(otherSwitch.isInteractLive());
        setYDidentity(otherSwitch.isYDidentity());
        setMyBillOpen(otherSwitch.isMyBillOpen());
        setForceLogin(otherSwitch.isForceLogin());
        setHttpDNSVer(otherSwitch.getHttpDNSVer());
        setQfStreamerRange(otherSwitch.getQfStreamerRange());
        setQqAppId(otherSwitch.isQqAppId());
        setLoginVideo(otherSwitch.isLoginVideo());
        setMillionAnswerLog(otherSwitch.isMillionAnswerLog());
        setSmallVideoLocMusic(otherSwitch.isSmallVideoLocMusic());
        setForceBindPhone(otherSwitch.isForceBindPhone());
        setTryPlay(otherSwitch.isTryPlay());
        setRedbagCashButton(otherSwitch.isRedbagCashButton());
        setLockPinner(otherSwitch.isLockPinner());
        setCardGame(otherSwitch.isCardGame());
        setPassportUpdate(otherSwitch.isPassportUpdate());
        // The int value passes through unchanged, with no clamping.
        setSmallVideoBeauty(otherSwitch.getSmallVideoBeauty());
        setQianFanRecommend(otherSwitch.isQianFanRecommend());
        setRedbagCash(otherSwitch.isRedbagCash());
        setHttpDNS(otherSwitch.isHttpDNS());
        setHttps(otherSwitch.isHttps());
        setSoulBrush(otherSwitch.isSoulBrush());
        setV3Identity(otherSwitch.isV3Identity());
        setFanbiExchange(otherSwitch.isFanbiExchange());
        setPlayerSohu(otherSwitch.isPlayerSohu());
        // Stored under "instanceMessageSystem" through setIMsystem, not under a key named after
        // the method.
        setIMsystem(otherSwitch.isIMsystem());
        // The last property copied. A property added to OtherSwitch needs its own setter call
        // here, or saveClass will not store it.
        setSmallVideoMusic(otherSwitch.isSmallVideoMusic());
    }
}
