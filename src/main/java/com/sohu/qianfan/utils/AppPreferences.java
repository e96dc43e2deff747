/*
 * Stores and reads the app's persistent settings, grouped into named preference files: pending
 * update info, the server's feature switches, share choices and first-run guide flags, plus two
 * global network flags kept in the default store. The two bulk writers, saveVersionInfo and
 * saveSwitchConfig, fill one SharedPreferences editor from a Context and apply it once. Every
 * other write and every read goes through PreferenceBridge by file name and key, with a fallback
 * default. Each getter pairs with a setter or bulk writer through the same file name and key
 * constants, so renaming a constant leaves values already saved on devices unread.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sohu.qianfan.bean.SwitchBean;

import app.prefs.PreferenceBridge;

import java.util.List;
import app.runtime.DeviceInfo;

public class AppPreferences {
    /**
     * All of these keys go to the SWITCH_CONFIG_PREF_NAME file except the two OVERALL_ keys, which
     * are written with putDefault to the default store.
     */
    private static final String  SHARE_AVATAR_ROOM_KEY = "shareAvatarRoom";
    private static final String  WEIBO_SHARE_AVATAR_KEY = "weiboshareAvatar";
    private static final String  PHONE_LIVE_SHOW_KEY = "PhoneLiveShowActivity";
    private static final String  PC_LIVE_SHOW_KEY = "PcLiveShowActivity";
    private static final String  VIDEO_RECORD_MORE_KEY = "videoRecordMore";
    private static final String  OVERALL_HTTP_DNS_KEY = "overallHttpDNS";
    private static final String  OVERALL_PRETEST_KEY = "overallPretest";
    private static final String  HTTP_DNS_KEY = "httpDNS";
    private static final String  HTTP_DNS_VER_KEY = "httpDNSVer";
    private static final String  HTTP_DNS_TIME_KEY = "httpDNSTime";
    private static final String  QQ_APP_ID_KEY = "qqAppId";

    private static final String SHARE_INFO_PREF_NAME = "SHARE_INFO";
    private static final String SHARE_TEMPLATE_KEY = "share_template";
    private static final String SHARE_LAST_KEY = "share_last";

    private static final String GUIDE_PREF_NAME = "GUIDE";
    private static final String GUIDE_SHOW_KEY = "guide_show";
    private static final String GUIDE_GIFT_KEY = "guide_gift";
    private static final String GUIDE_SHARE_KEY = "guide_share";
    private static final String GUIDE_PUSH_KEY = "guide_push";

    /**
     * File holding the update fields from saveVersionInfo, the forbidden version, the channel and
     * the assess-dialog flag.
     */
    private static final String VERSION_INFO_PREF_NAME = "version_info";

    private static final String SHOW_UPDATE_DLG_KEY = "KEY_SHOW_UPDATE_DLG";
    private static final String VERSION_NAME_KEY = "KEY_VERSION_NAME";
    private static final String VERSION_CODE_KEY = "KEY_VERSION_CODE";
    private static final String FILE_SIZE_KEY = "KEY_FILE_SIZE";
    private static final String UPDATE_CONTENT_KEY = "KEY_UPDATE_CONTENT";
    private static final String UPDATE_URL_KEY ="KEY_UPDATE_URL";
    private static final String FORBIDDEN_VER_KEY = "KEY_FORBIDDEN_VER";
    private static final String UPDATE_LEVEL_KEY = "KEY_UPDATE_LEVEL";

    private static final String CHANNEL_KEY = "KEY_CHANNEL";
    private static final String SHOW_ASSESS_DLG_KEY = "KEY_SHOW_ASSESS_DLG";

    private static final String SWITCH_CONFIG_PREF_NAME = "SWITCH_CONFIG";
    private static final String ACTIVITY_SWITCH_KEY = "activitySwitch";
    private static final String PAY_MORE_KEY = "payMore";
    private static final String WABAO_MORE_KEY = "waBaoMore";
    private static final String ZHOUXIN_MORE_KEY = "zhouXinMore";
    private static final String RED_PACKET_MORE_KEY = "redPacketMore";
    private static final String BOMB_MORE_KEY = "bombMore";
    private static final String NEW_HAND_DISCOVER_KEY = "newHandDiscover";
    private static final String SHOP_DISCOVER_KEY = "shopDiscover";
    private static final String SIGN_IN_DISCOVER_KEY = "signInDiscover";
    private static final String CASH_DISCOVER_KEY = "cashDiscover";
    private static final String FANBAO_DISCOVER_KEY = "fanbaoDiscover";
    private static final String NAVIGATION_SKIN_KEY = "navigationSkin";
    private static final String PERSONAL_TAB_KEY = "personal_tab";
    private static final String STORE_TAB_KEY = "store_tab";

    /**
     * Records a newer version offered by the server and re-arms the update prompt by setting the
     * show flag to true in the same apply(), so isUpdateAvailable turns true once versionCode is
     * above the installed one.
     */
    public static void saveVersionInfo(Context context, int versionCode, String versionName,
                                       String fileSize, String updateContent,String url,int level) {
        SharedPreferences.Editor editor = context.getSharedPreferences(VERSION_INFO_PREF_NAME,Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHOW_UPDATE_DLG_KEY, true);
        editor.putInt(VERSION_CODE_KEY, versionCode);
        editor.putInt(UPDATE_LEVEL_KEY,level);
        editor.putString(VERSION_NAME_KEY, versionName);
        editor.putString(FILE_SIZE_KEY, fileSize);
        editor.putString(UPDATE_CONTENT_KEY, updateContent);
        editor.putString(UPDATE_URL_KEY,url);
        editor.apply();
    }

    /**
     * Turns off only the prompt flag; the stored version details stay, so the getters below still
     * return them.
     */
    public static void clearUpdateDialogFlag() {
        PreferenceBridge.putToFile(VERSION_INFO_PREF_NAME, SHOW_UPDATE_DLG_KEY, false);
    }

    public static void setShowAssessDialog(boolean showAssessDialog) {
        PreferenceBridge.putToFile(VERSION_INFO_PREF_NAME, SHOW_ASSESS_DLG_KEY, showAssessDialog);
    }

    public static boolean isShowAssessDialog() {
        return PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME, SHOW_ASSESS_DLG_KEY, false);
    }

    /**
     * True only when saveVersionInfo's flag is still set and the stored code is above the
     * installed one. With no stored code the default is the installed code itself, so the check
     * fails. Installed 100 with nothing stored gives 100 > 100, false; stored 105 with the flag
     * set gives true; stored 105 after clearUpdateDialogFlag gives false.
     */
    public static boolean isUpdateAvailable() {
        int currVersionCode = DeviceInfo.getInstance().getVersionCode();
        int updateVersionCode = PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME, VERSION_CODE_KEY, currVersionCode);
        return PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME, SHOW_UPDATE_DLG_KEY, false) && updateVersionCode > currVersionCode;
    }

    /**
     * Empty string when saveVersionInfo never ran; the size, content and URL getters below behave
     * the same way.
     */
    public static String getVersionName() {
        return PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME, VERSION_NAME_KEY, "");
    }

    public static String getFileSize() {
        return PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME, FILE_SIZE_KEY, "");
    }

    public static String getUpdateContent() {
        return PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME, UPDATE_CONTENT_KEY, "");
    }

    /**
     *
     * @return 获取下载地址
     */
    public static String getUpdateUrl(){
        return PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME,UPDATE_URL_KEY,"");
    }

    public static void setForbiddenVersion(int versionCode) {
        PreferenceBridge.putToFile(VERSION_INFO_PREF_NAME, FORBIDDEN_VER_KEY, versionCode);
    }

    /**
     * Returns 0 when setForbiddenVersion was never called.
     */
    public static int getForbiddenVersion() {
        return PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME, FORBIDDEN_VER_KEY, 0);
    }

    /**
     * Level saved by saveVersionInfo; 0 when none was saved.
     */
    public static int getUpdateLevel(){
        return PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME,UPDATE_LEVEL_KEY,0);
    }

    /**
     * Saves the channel only on the first call that finds none stored, then keeps returning that
     * value. A first call with "a" stores and returns "a"; a later call with "b" still returns
     * "a". A stored empty string counts as absent and is overwritten with defValue.
     */
    public static String getOrSaveChannel(String defValue) {
        String channel = (String)PreferenceBridge.getFromFile(VERSION_INFO_PREF_NAME, CHANNEL_KEY, null);
        if (TextUtils.isEmpty(channel)) {
            PreferenceBridge.putToFile(VERSION_INFO_PREF_NAME, CHANNEL_KEY, defValue);
        } else {
            defValue = channel;
        }

        return defValue;
    }

    /**
     * Copies every switch from the server bean into SWITCH_CONFIG_PREF_NAME in one apply().
     * switchBean and each nested group it reads (moreSwitch, discoverSwitch, skinSwitch,
     * giftSwitch, roomSwitch, otherSwitch) must be non-null. A null one throws
     * NullPointerException before apply(), so none of the values are saved.
     */
    public static void saveSwitchConfig(Context context, SwitchBean switchBean) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SWITCH_CONFIG_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(ACTIVITY_SWITCH_KEY, switchBean.activitySwitch);
        editor.putInt(PAY_MORE_KEY, switchBean.moreSwitch.payMore);
        editor.putInt(WABAO_MORE_KEY, switchBean.moreSwitch.waBaoMore);
        editor.putInt(ZHOUXIN_MORE_KEY, switchBean.moreSwitch.zhouXinMore);
        editor.putInt(RED_PACKET_MORE_KEY, switchBean.moreSwitch.redPacketMore);
        editor.putInt(BOMB_MORE_KEY, switchBean.moreSwitch.bombMore);
        editor.putInt(NEW_HAND_DISCOVER_KEY, switchBean.discoverSwitch.newHandDiscover);
        editor.putInt(SHOP_DISCOVER_KEY, switchBean.discoverSwitch.shopDiscover);
        editor.putInt(SIGN_IN_DISCOVER_KEY, switchBean.discoverSwitch.signInDiscover);
        editor.putInt(CASH_DISCOVER_KEY, switchBean.discoverSwitch.cashDiscover);
        editor.putInt(FANBAO_DISCOVER_KEY, switchBean.discoverSwitch.fanbaoDiscover);
        editor.putInt(NAVIGATION_SKIN_KEY, switchBean.skinSwitch.navigationSkin);
        editor.putInt(PERSONAL_TAB_KEY, switchBean.giftSwitch.personalTab);
        editor.putInt(STORE_TAB_KEY, switchBean.giftSwitch.storeTab);
        editor.putInt(SHARE_AVATAR_ROOM_KEY, switchBean.roomSwitch.shareAvatarRoom);
        editor.putInt(WEIBO_SHARE_AVATAR_KEY, switchBean.roomSwitch.weiboshareAvatar);
        editor.putInt(PHONE_LIVE_SHOW_KEY,switchBean.moreSwitch.PhoneLiveShowActivity);
        editor.putInt(PC_LIVE_SHOW_KEY,switchBean.moreSwitch.PcLiveShowActivity);
        editor.putInt(VIDEO_RECORD_MORE_KEY,switchBean.moreSwitch.videoRecordMore);
        editor.putInt(HTTP_DNS_KEY,switchBean.otherSwitch.httpDNS);
        editor.putInt(HTTP_DNS_VER_KEY,switchBean.otherSwitch.httpDNSVer);
        editor.putInt(QQ_APP_ID_KEY,switchBean.otherSwitch.qqAppId);
        // The editor's pending putInt of httpDNSVer is not visible to reads before apply(), so
        // this compares against the previously saved version, defaulting to 1 like
        // loadSwitchConfig. If 2 is stored and the server sends 3, it counts as changed; if the
        // server sends 2 or 1, it does not.
        boolean httpDNSVerChanged = switchBean.otherSwitch.httpDNSVer > PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME,HTTP_DNS_VER_KEY,1);
        // httpDNSVer没之前没有保存过，httpDNSTime就是0,一定是第一次启动
        boolean httpVerFirstLaunch = PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME,HTTP_DNS_TIME_KEY,0l) == 0;
        // The timestamp is reset only when the DNS version rises or no time was ever recorded.
        // Otherwise the earlier time is kept, so repeated saves with the same version leave it
        // unchanged.
        if (httpDNSVerChanged || httpVerFirstLaunch){
            editor.putLong(HTTP_DNS_TIME_KEY,System.currentTimeMillis());
        }

        editor.apply();
    }

    /**
     * Builds a SwitchBean from saved values. On a fresh install every switch takes its default
     * here, mostly 1. The live-show, video-record, cash, skin and shareAvatarRoom switches default
     * to 0, and httpDNSTime is 0.
     */
    public static SwitchBean loadSwitchConfig(){
        SwitchBean switchBean = new SwitchBean();
        switchBean.activitySwitch = PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, ACTIVITY_SWITCH_KEY, 1);
        // The argument order here (waBao, zhouXin, pay, ...) differs from the order
        // saveSwitchConfig writes. Each key has to line up with the matching setMoreSwitch
        // parameter, because swapping two int arguments still compiles.
        switchBean.setMoreSwitch(
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, WABAO_MORE_KEY, 1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, ZHOUXIN_MORE_KEY, 1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, PAY_MORE_KEY, 1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, RED_PACKET_MORE_KEY, 1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, BOMB_MORE_KEY, 1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, PHONE_LIVE_SHOW_KEY, 0),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, PC_LIVE_SHOW_KEY, 0),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME,VIDEO_RECORD_MORE_KEY,0));
        switchBean.setDiscoverSwitch(PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, NEW_HAND_DISCOVER_KEY, 1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, SHOP_DISCOVER_KEY, 1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, SIGN_IN_DISCOVER_KEY, 1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, CASH_DISCOVER_KEY, 0),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, FANBAO_DISCOVER_KEY, 1));
        switchBean.setSkinSwitch(PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, NAVIGATION_SKIN_KEY, 0));
        switchBean.setGiftSwitch(PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, PERSONAL_TAB_KEY, 1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, STORE_TAB_KEY, 1));
        switchBean.setRoomSwitch(PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, SHARE_AVATAR_ROOM_KEY, 0),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME, WEIBO_SHARE_AVATAR_KEY, 1));
        // httpDNSTime is read as a long with default 0l, the same type and default
        // saveSwitchConfig uses to detect a first launch.
        switchBean.setOtherSwitch(PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME,HTTP_DNS_KEY,1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME,HTTP_DNS_VER_KEY,1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME,QQ_APP_ID_KEY,1),
                PreferenceBridge.getFromFile(SWITCH_CONFIG_PREF_NAME,HTTP_DNS_TIME_KEY,0l));
        return switchBean;
    }

    /**
     * 总开关-是否启用httpDNS
     */
    public static void setOverallHttpDNS(boolean httpDNS){
        // Kept in the default store rather than SWITCH_CONFIG_PREF_NAME, so saveSwitchConfig and
        // loadSwitchConfig never read or write it.
        PreferenceBridge.putDefault(OVERALL_HTTP_DNS_KEY,httpDNS);
    }

    public static boolean isOverallHttpDNS(){
        // Defaults to true, while the pretest flag below defaults to false.
        return (boolean) PreferenceBridge.getDefault(OVERALL_HTTP_DNS_KEY,true);
    }

    /**
     * 总开关-是否进行预检测
     */
    public static void setOverallPretest(boolean overallPretest){
        PreferenceBridge.putDefault(OVERALL_PRETEST_KEY,overallPretest);
    }

    public static boolean isOverallPretest(){
        return (boolean) PreferenceBridge.getDefault(OVERALL_PRETEST_KEY,false);
    }

    /**
     * Stores the raw string as given; getShareTemplates expects it to be a JSON array of strings.
     */
    public static void setShareTemplate(String template) {
        PreferenceBridge.putToFile(SHARE_INFO_PREF_NAME, SHARE_TEMPLATE_KEY, template);
    }

    /**
     * Returns null, not an empty list, when nothing or an empty string is stored, so callers must
     * check for null. Otherwise Gson parses the string as a List<String>, and malformed JSON makes
     * Gson throw instead of returning null.
     */
    public static List<String> getShareTemplates() {
        String jsonString = PreferenceBridge.getFromFile(SHARE_INFO_PREF_NAME, SHARE_TEMPLATE_KEY, "");
        List<String> actions = null;
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            actions = gson.fromJson(jsonString, new ShareTemplateTypeToken().getType());
        }

        return actions;
    }

    public static void setShareLast(int which) {
        PreferenceBridge.putToFile(SHARE_INFO_PREF_NAME, SHARE_LAST_KEY, which);
    }

    /**
     * Accepts only 1 to 5. Any other saved value, and the case where nothing is saved, come back
     * as 2: stored 7 gives 2, stored 4 gives 4.
     */
    public static int getShareLast() {
        int shareLast = PreferenceBridge.getFromFile(SHARE_INFO_PREF_NAME, SHARE_LAST_KEY, 2);
        if (shareLast != 2 &&
                shareLast != 1 &&
                shareLast != 3 &&
                shareLast != 4 &&
                shareLast != 5) {
            shareLast = 2;
        }

        return shareLast;
    }

    /**
     * Each guide flag reads true until its clear method stores false.
     */
    public static boolean isGuideShow() {
        return PreferenceBridge.getFromFile(GUIDE_PREF_NAME, GUIDE_SHOW_KEY, true);
    }

    public static void clearGuideShow() {
        PreferenceBridge.putToFile(GUIDE_PREF_NAME, GUIDE_SHOW_KEY, false);
    }

    public static boolean isGuideGift() {
        return PreferenceBridge.getFromFile(GUIDE_PREF_NAME, GUIDE_GIFT_KEY, true);
    }

    public static void clearGuideGift() {
        PreferenceBridge.putToFile(GUIDE_PREF_NAME, GUIDE_GIFT_KEY, false);
    }

    public static boolean isGuideShare() {
        return PreferenceBridge.getFromFile(GUIDE_PREF_NAME, GUIDE_SHARE_KEY, true);
    }

    public static void clearGuideShare() {
        PreferenceBridge.putToFile(GUIDE_PREF_NAME, GUIDE_SHARE_KEY, false);
    }

    public static boolean isGuidePush() {
        return PreferenceBridge.getFromFile(GUIDE_PREF_NAME, GUIDE_PUSH_KEY, true);
    }

    public static void setGuidePush(boolean show) {
        PreferenceBridge.putToFile(GUIDE_PREF_NAME, GUIDE_PUSH_KEY, show);
    }

    /**
     * Unlike the other clear methods, this removes the key instead of storing false, so
     * isGuidePush falls back to its default and returns true again.
     */
    public static void clearGuidePush() {
        PreferenceBridge.removeFromFile(GUIDE_PREF_NAME, GUIDE_PUSH_KEY);
    }
}
