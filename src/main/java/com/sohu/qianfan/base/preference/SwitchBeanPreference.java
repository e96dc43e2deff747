/*
 * Persists SwitchBean through PrefsStore under the "SWITCH_CONFIG" name, using one shared instance
 * created on first get(). The activitySwitch flag is read from and written to the store directly,
 * while each nested group is delegated to its own preference class: the getters return that
 * class's get() object and the setters call its saveClass. saveClass copies an incoming
 * SwitchBean, such as one built by Gson, into the store, so the inherited fields are never written
 * by these setters and only supply defaults. The static block registers this instance with
 * QFPreference for the SwitchBean type when the class loads.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class SwitchBeanPreference extends SwitchBean implements IPreferenceClass {

    static {
        // This runs get() during class initialization, before the field declaration below; that
        // declaration has no initializer, so it keeps the instance, whereas adding "= null" would
        // make the next get() build a second object unlike the registered one.
        QFPreference.add(SwitchBean.class, SwitchBeanPreference.get());
    }

    private static SwitchBeanPreference sPreference;

    /**
     * Creates the instance once under the class lock; later calls return it without locking.
     */
    public static SwitchBeanPreference get() {
        if (sPreference == null) {
            synchronized (SwitchBeanPreference.class) {
                if (sPreference == null) {
                    sPreference = new SwitchBeanPreference();
                }
            }
        }
        return sPreference;
    }

    private SwitchBeanPreference() {
    }

    @Override
    public boolean isActivitySwitch() {
        try {
            // The fallback is the inherited field, true from the SwitchBean constructor, since no
            // setter here changes it. If the read or the cast to boolean throws, the catch reads
            // the same key again as an int.
            return (boolean) PrefsStore.get("SWITCH_CONFIG", "activitySwitch",
                    super.isActivitySwitch());
        } catch (Exception e) {
            boolean b = super.isActivitySwitch();
            try {
                // 按int读取，1表示true
                return (int) PrefsStore.get("SWITCH_CONFIG", "activitySwitch",
                        (super.isActivitySwitch() ? 1 : 0)) == 1;
            } catch (Exception ex) {
                // When both reads throw, the inherited default is returned.
                return b;
            }
        }
    }

    @Override
    public void setActivitySwitch(boolean activitySwitch) {
        // Writes only to the store; the inherited field keeps its constructor value of true.
        PrefsStore.put("SWITCH_CONFIG", "activitySwitch", activitySwitch);
    }

    @Override
    public <T> void saveClass(T t) {
        // Any other type is ignored without writing anything.
        if (!(t instanceof SwitchBean)) {
            return;
        }
        SwitchBean bean = (SwitchBean) t;
        // activitySwitch is always written, even when the incoming bean only holds its default
        // true; each group after it is saved only when non-null, so a bean carrying just
        // giftSwitch updates gift settings and leaves the other stored groups as they were.
        setActivitySwitch(bean.isActivitySwitch());
        if (bean.getBeautyConfig() != null) {
            setBeautyConfig(bean.getBeautyConfig());
        }
        if (bean.getDiscoverSwitch() != null) {
            setDiscoverSwitch(bean.getDiscoverSwitch());
        }
        if (bean.getMessageSwitch() != null) {
            setMessageSwitch(bean.getMessageSwitch());
        }
        if (bean.getSkinSwitch() != null) {
            setSkinSwitch(bean.getSkinSwitch());
        }
        if (bean.getUserName() != null) {
            setUserName(bean.getUserName());
        }
        if (bean.getHomePage() != null) {
            setHomePage(bean.getHomePage());
        }
        if (bean.getOtherSwitch() != null) {
            setOtherSwitch(bean.getOtherSwitch());
        }
        if (bean.getRechargeSwitch() != null) {
            setRechargeSwitch(bean.getRechargeSwitch());
        }
        if (bean.getGiftSwitch() != null) {
            setGiftSwitch(bean.getGiftSwitch());
        }
        if (bean.getMoreSwitch() != null) {
            setMoreSwitch(bean.getMoreSwitch());
        }
        if (bean.getRoomSwitch() != null) {
            setRoomSwitch(bean.getRoomSwitch());
        }
    }

    @Override
    public BeautyConfig getBeautyConfig() {
        // Returns the BeautyConfigPreference object, not the inherited field, which stays null;
        // the other group getters below follow the same pattern with their own preference classes.
        return BeautyConfigPreference.get();
    }

    @Override
    public void setBeautyConfig(BeautyConfig beautyConfig) {
        // A null argument is ignored rather than clearing stored values; saveClass also checks for
        // null first.
        if (beautyConfig != null) {
            BeautyConfigPreference.get().saveClass(beautyConfig);
        }
    }

    @Override
    public DiscoverSwitch getDiscoverSwitch() {
        return DiscoverSwitchPreference.get();
    }

    @Override
    public void setDiscoverSwitch(DiscoverSwitch discoverSwitch) {
        if (discoverSwitch != null) {
            DiscoverSwitchPreference.get().saveClass(discoverSwitch);
        }
    }

    @Override
    public GiftSwitch getGiftSwitch() {
        return GiftSwitchPreference.get();
    }

    @Override
    public void setGiftSwitch(GiftSwitch giftSwitch) {
        if (giftSwitch != null) {
            GiftSwitchPreference.get().saveClass(giftSwitch);
        }
    }

    @Override
    public HomePage getHomePage() {
        return HomePagePreference.get();
    }

    @Override
    public void setHomePage(HomePage homePage) {
        if (homePage != null) {
            HomePagePreference.get().saveClass(homePage);
        }
    }

    @Override
    public MessageSwitch getMessageSwitch() {
        return MessageSwitchPreference.get();
    }

    @Override
    public void setMessageSwitch(MessageSwitch messageSwitch) {
        if (messageSwitch != null) {
            MessageSwitchPreference.get().saveClass(messageSwitch);
        }
    }

    @Override
    public MoreSwitch getMoreSwitch() {
        return MoreSwitchPreference.get();
    }

    @Override
    public void setMoreSwitch(MoreSwitch moreSwitch) {
        if (moreSwitch != null) {
            MoreSwitchPreference.get().saveClass(moreSwitch);
        }
    }

    @Override
    public OtherSwitch getOtherSwitch() {
        return OtherSwitchPreference.get();
    }

    @Override
    public void setOtherSwitch(OtherSwitch otherSwitch) {
        if (otherSwitch != null) {
            OtherSwitchPreference.get().saveClass(otherSwitch);
        }
    }

    @Override
    public RechargeSwitch getRechargeSwitch() {
        return RechargeSwitchPreference.get();
    }

    @Override
    public void setRechargeSwitch(RechargeSwitch rechargeSwitch) {
        if (rechargeSwitch != null) {
            RechargeSwitchPreference.get().saveClass(rechargeSwitch);
        }
    }

    @Override
    public RoomSwitch getRoomSwitch() {
        return RoomSwitchPreference.get();
    }

    @Override
    public void setRoomSwitch(RoomSwitch roomSwitch) {
        if (roomSwitch != null) {
            RoomSwitchPreference.get().saveClass(roomSwitch);
        }
    }

    @Override
    public SkinSwitch getSkinSwitch() {
        return SkinSwitchPreference.get();
    }

    @Override
    public void setSkinSwitch(SkinSwitch skinSwitch) {
        if (skinSwitch != null) {
            SkinSwitchPreference.get().saveClass(skinSwitch);
        }
    }

    @Override
    public UserName getUserName() {
        return UserNamePreference.get();
    }

    @Override
    public void setUserName(UserName userName) {
        if (userName != null) {
            UserNamePreference.get().saveClass(userName);
        }
    }
}
