/*
 * Holds the switch configuration as a plain data bean that Gson can fill from JSON: one boolean,
 * activitySwitch, plus one nested object per switch group. Every nested group is null until set,
 * while activitySwitch starts true. SwitchBeanPreference extends this class and overrides every
 * accessor, so here this class supplies its defaults and serves as the incoming value passed to
 * saveClass.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

public class SwitchBean {
    /**
     * Gson reads and writes this field through BooleanTypeAdapter instead of its built-in boolean
     * handling.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean activitySwitch;
    /**
     * Each nested group below stays null when its key is absent from the JSON;
     * SwitchBeanPreference.saveClass skips null groups, so they leave stored values alone.
     */
    private BeautyConfig beautyConfig;
    private DiscoverSwitch discoverSwitch;
    private MessageSwitch messageSwitch;
    private SkinSwitch skinSwitch;
    private UserName userName;
    private HomePage homePage;
    private OtherSwitch otherSwitch;
    private RechargeSwitch rechargeSwitch;
    private GiftSwitch giftSwitch;
    private MoreSwitch moreSwitch;
    private RoomSwitch roomSwitch;

    /**
     * Because a no-argument constructor exists, Gson calls it, so a JSON object without an
     * activitySwitch key yields true rather than false.
     */
    public SwitchBean() {
        this.activitySwitch = true;
    }

    public BeautyConfig getBeautyConfig() {
        return this.beautyConfig;
    }

    public DiscoverSwitch getDiscoverSwitch() {
        return this.discoverSwitch;
    }

    public GiftSwitch getGiftSwitch() {
        return this.giftSwitch;
    }

    public HomePage getHomePage() {
        return this.homePage;
    }

    public MessageSwitch getMessageSwitch() {
        return this.messageSwitch;
    }

    public MoreSwitch getMoreSwitch() {
        return this.moreSwitch;
    }

    public OtherSwitch getOtherSwitch() {
        return this.otherSwitch;
    }

    public RechargeSwitch getRechargeSwitch() {
        return this.rechargeSwitch;
    }

    public RoomSwitch getRoomSwitch() {
        return this.roomSwitch;
    }

    public SkinSwitch getSkinSwitch() {
        return this.skinSwitch;
    }

    public UserName getUserName() {
        return this.userName;
    }

    /**
     * In SwitchBeanPreference this default also becomes the fallback passed to the store.
     */
    public boolean isActivitySwitch() {
        return this.activitySwitch;
    }

    public void setActivitySwitch(boolean activitySwitch) {
        this.activitySwitch = activitySwitch;
    }

    public void setBeautyConfig(BeautyConfig beautyConfig) {
        this.beautyConfig = beautyConfig;
    }

    public void setDiscoverSwitch(DiscoverSwitch discoverSwitch) {
        this.discoverSwitch = discoverSwitch;
    }

    public void setGiftSwitch(GiftSwitch giftSwitch) {
        this.giftSwitch = giftSwitch;
    }

    public void setHomePage(HomePage homePage) {
        this.homePage = homePage;
    }

    public void setMessageSwitch(MessageSwitch messageSwitch) {
        this.messageSwitch = messageSwitch;
    }

    public void setMoreSwitch(MoreSwitch moreSwitch) {
        this.moreSwitch = moreSwitch;
    }

    public void setOtherSwitch(OtherSwitch otherSwitch) {
        this.otherSwitch = otherSwitch;
    }

    public void setRechargeSwitch(RechargeSwitch rechargeSwitch) {
        this.rechargeSwitch = rechargeSwitch;
    }

    public void setRoomSwitch(RoomSwitch roomSwitch) {
        this.roomSwitch = roomSwitch;
    }

    public void setSkinSwitch(SkinSwitch skinSwitch) {
        this.skinSwitch = skinSwitch;
    }

    public void setUserName(UserName userName) {
        this.userName = userName;
    }
}
