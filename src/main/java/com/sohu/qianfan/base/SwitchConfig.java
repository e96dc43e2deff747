/*
 * Loads the switch settings through init() and publishes them as static booleans, each true only
 * when its int flag equals exactly 1. The constructor does all the work and the instance is
 * discarded, so the fields stay false until init() runs, and calling init() again refreshes them.
 * It also settles the HTTP DNS flag by comparing the bean's value with one cached in the "setting"
 * preference file, then writes the result through AppPreferences.setOverallHttpDNS instead of
 * keeping it in a field.
 */
package com.sohu.qianfan.base;

import com.sohu.qianfan.bean.SwitchBean;
import com.sohu.qianfan.utils.AppPreferences;

import app.prefs.PreferenceBridge;

public class SwitchConfig {
    private SwitchConfig() {
        // The bean and its groups (moreSwitch, discoverSwitch, skinSwitch, giftSwitch, roomSwitch,
        // otherSwitch) are read with no checks, so loadSwitchConfig must return all of them
        // filled.
        SwitchBean switchBean = AppPreferences.loadSwitchConfig();

        // Any value other than 1, such as 0 or 2, maps to false.
        activitySwitch = switchBean.activitySwitch == 1;

        payMoreSwitch = switchBean.moreSwitch.payMore == 1;
        waBaoMoreSwitch = switchBean.moreSwitch.waBaoMore == 1;
        zhouXinMoreSwitch = switchBean.moreSwitch.zhouXinMore == 1;
        redPacketMoreSwitch = switchBean.moreSwitch.redPacketMore == 1;
        bombMoreSwitch = switchBean.moreSwitch.bombMore == 1;

        newHandDiscoverSwitch = switchBean.discoverSwitch.newHandDiscover == 1;
        shopDiscoverSwitch = switchBean.discoverSwitch.shopDiscover == 1;
        signInDiscoverSwitch = switchBean.discoverSwitch.signInDiscover == 1;
        cashDiscoverSwitch = switchBean.discoverSwitch.cashDiscover == 1;
        fanbaoDiscoverSwitch = switchBean.discoverSwitch.fanbaoDiscover == 1;

        navigationSkinSwitch = switchBean.skinSwitch.navigationSkin == 1;
        personalTabSwitch = switchBean.giftSwitch.personalTab == 1;
        storeTabSwitch = switchBean.giftSwitch.storeTab == 1;

        shareAvatarRoomSwitch = switchBean.roomSwitch.shareAvatarRoom == 1;
        //qq appId开关
        qqAppIdSwitch = switchBean.otherSwitch.qqAppId == 1;
        //微博分享头像开关
        weiboShareAvatarSwitch = switchBean.roomSwitch.weiboshareAvatar == 1;

        //手机直播开关
        phoneLiveShowActivitySwitch = switchBean.moreSwitch.PhoneLiveShowActivity == 1;
        pcLiveShowActivitySwitch = switchBean.moreSwitch.PcLiveShowActivity == 1;
        //视频录制开关
        videoRecordMoreSwitch = switchBean.moreSwitch.videoRecordMore == 1;

        //http dns开关
        boolean cacheHttpDNS = (boolean) PreferenceBridge.getFromFile(
                "setting",
                "http_dns_notify", true);
        // The default 0l is a long, so when the key is absent the returned Long unboxes through
        // the (long) cast. The default true works the same way for the boolean above.
        long pref_key_http_dns_notify_time = (long) PreferenceBridge.getFromFile(
                "setting",
                "http_dns_time", 0l);

        boolean localHttpDNS;
        localHttpDNS = switchBean.otherSwitch.httpDNS == 1;
        if (localHttpDNS == cacheHttpDNS) {
            AppPreferences.setOverallHttpDNS(cacheHttpDNS);
        } else {
            // When the two disagree, the cache wins only if the bean's time is not newer than the
            // stored notify time. For example, with a bean value of 0, a cached true and a bean
            // time of 100, a stored time of 200 keeps true, while a stored time of 50 gives false.
            // With the default stored time of 0, any positive bean time lets the bean value win.
            localHttpDNS = switchBean.otherSwitch.time <= pref_key_http_dns_notify_time ? cacheHttpDNS : localHttpDNS;
            AppPreferences.setOverallHttpDNS(localHttpDNS);
        }

    }

    public static void init() {
        new SwitchConfig();
    }

    /**
     * 总活动开关
     */
    public static boolean activitySwitch;

    /**
     * more tab上的支付
     */
    public static boolean payMoreSwitch;
    /**
     * more tab上的挖宝
     */
    public static boolean waBaoMoreSwitch;
    /**
     * more tab上的抽奖
     */
    public static boolean zhouXinMoreSwitch;
    /**
     * more tab上的红包视频
     */
    public static boolean redPacketMoreSwitch;
    /**
     * more tab上的派送炸弹
     */
    public static boolean bombMoreSwitch;

    /**
     * discover tab上的新手
     */
    public static boolean newHandDiscoverSwitch;
    /**
     * discover tab上的商城
     */
    public static boolean shopDiscoverSwitch;
    /**
     * discover tab上的签到
     */
    public static boolean signInDiscoverSwitch;
    /**
     * discover tab上的提现
     */
    public static boolean cashDiscoverSwitch;
    /**
     * discover tab上的翻宝
     */
    public static boolean fanbaoDiscoverSwitch;

    /**
     * 首页导航皮肤
     */
    public static boolean navigationSkinSwitch;
    /**
     * 房间个人中心tab
     */
    public static boolean personalTabSwitch;
    /**
     * 房间商店tab
     */
    public static boolean storeTabSwitch;

    /**
     * 房间分享中的头像是否需要显示
     */
    public static boolean shareAvatarRoomSwitch;
    /**
     * qq appid转换开关
     */
    public static boolean qqAppIdSwitch;
    /**
     * 微博分享是否显示头像
     */
    public static boolean weiboShareAvatarSwitch;
    /**
     * 手机直播开关
     */
    public static boolean phoneLiveShowActivitySwitch;
    /**
     * pc推流开关
     */
    public static boolean pcLiveShowActivitySwitch;
    /**
     * 视频录制开关
     */
    public static boolean videoRecordMoreSwitch;

}
