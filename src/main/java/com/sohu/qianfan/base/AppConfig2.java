package com.sohu.qianfan.base;

/**
 * Feature flags of this build that no server switch carries: the pirate-ship game and its red
 * packets and seats, the IPC camera setting, room effects, the home headline and the optional home
 * tabs. Nothing sets them, so each feature stays off and its entry hidden.
 */
public class AppConfig2 {

    public static final boolean GAME_SDK_ENABLED = false;
    public static final boolean SHOW_HEADLINE = false;

    public static boolean pirateEnabled;
    public static boolean pirateShipEnabled;
    public static boolean pirateShipAllowed;
    public static boolean pirateShipAvailable;
    public static boolean pirateShipOpen;
    public static boolean pirateRedPacketOpen;
    public static boolean pirateSeatOpen;

    public static boolean ipcEnabled;

    public static boolean giftAnimEnabled;
    public static boolean celebrationEnabled;
    public static boolean airInjectionEnabled;

    public static boolean showMessageEntry;
    public static boolean showFocusTab;
    public static boolean showVideoTab;
    public static boolean showSameCityTab;
    public static boolean showSceneTab;
    public static boolean showNiurenTab;
    public static boolean showGameTab;
    public static boolean showDiscoverTab;

    // Entries of the older room's more menu (share, chat, fans, gift): on unless a build turns one off.
    public static boolean shareEnabled = true;
    public static boolean chatEnabled = true;
    public static boolean fansEnabled = true;
    public static boolean giftEnabled = true;

    // The older gift panels' optional tabs: the user's own gifts and the store gifts.
    public static boolean personalTabEnabled;
    public static boolean storeTabEnabled;
}
