/*
 * Copies feature switches from the QFPreference beans into public static fields that other code
 * reads directly. All the work happens in the constructor; init() only builds a throwaway instance
 * to run it. The fields are therefore a snapshot taken at that call and change only when init()
 * runs again. The constructor also merges the HTTPS and HTTP DNS switches with locally stored
 * settings by timestamp and passes the results to AppPrefs. ThemeResources reads navigationSkin,
 * homeNavigation and homeBlack from here.
 */
package app.runtime;

import com.sohu.qianfan.base.preference.DiscoverSwitch;
import com.sohu.qianfan.base.preference.GiftSwitch;
import com.sohu.qianfan.base.preference.HomePage;
import com.sohu.qianfan.base.preference.MessageSwitch;
import com.sohu.qianfan.base.preference.MoreSwitch;
import com.sohu.qianfan.base.preference.OtherSwitch;
import com.sohu.qianfan.base.preference.RoomSwitch;
import com.sohu.qianfan.base.preference.SkinSwitch;
import com.sohu.qianfan.base.preference.SwitchBean;
import com.sohu.qianfan.base.preference.UserName;
import com.sohu.qianfan.preference.QFPreference;

import app.util.AppPrefs;
import app.prefs.PrefsStore;

// 读取各功能开关
public class SwitchConfig {

    /**
     * The constructor assigns every static here except preParseEnabled. Before init() runs, they
     * keep Java defaults: booleans are false, gameLittleIcon is 0 and activityPopupTips is null.
     * The grouping of declarations does not follow the source beans; the constructor shows which
     * bean feeds each field.
     */
    public static boolean shareAvatarRoom;
    public static boolean qqAppId;
    public static boolean weiboshareAvatar;
    public static boolean report12318;

    public static boolean rankingIcon;

    /**
     * elteTroMore and redPacketAll come from MoreSwitch, while watermark and audienceMike come
     * from RoomSwitch.
     */
    public static boolean elteTroMore;
    public static boolean redPacketAll;
    public static boolean watermark;
    public static boolean audienceMike;

    /**
     * All four in this group are read from MoreSwitch.
     */
    public static boolean phoneLiveShowActivity;
    public static boolean pcLiveShowActivity;
    public static boolean phoneLiveShowActivityAd;
    public static boolean waBaoBlessing;

    /**
     * All four are read from RoomSwitch, along with the share-avatar flags.
     */
    public static boolean topAnchor;
    public static boolean dailyTask;
    public static boolean quic1;
    public static boolean ip;

    public static boolean duobaoMore;
    public static boolean stickerMore;
    public static boolean answerMore;
    public static boolean videoRecordMore;
    public static boolean voiceChatMore;
    public static boolean alchemyRoom;
    public static boolean faction;
    public static boolean monsterGame;
    public static boolean monsterGame2;
    public static boolean activitySwitch;
    public static boolean myVideo;
    public static boolean payMore;
    public static boolean storeGame;
    public static boolean waBaoMore;
    public static boolean storeGame2;
    public static boolean luckyDraw2;
    public static boolean aiStory;
    public static boolean wabaoV2;
    public static boolean soulBrush;
    public static boolean wabaoV3;
    public static boolean discount;
    public static boolean wabaoV32;
    public static boolean greetingCard;
    public static boolean quanminLive;
    public static boolean imSystem;
    /**
     * This is the only int switch, copied from MoreSwitch.getGameLittleIcon() as returned; no
     * range is checked here.
     */
    public static int gameLittleIcon;
    public static boolean customerService;
    public static boolean blindBox;
    public static boolean tryPlay;
    public static boolean blindBox2;
    public static boolean headAnchor;

    public static boolean zhouXinMore;
    public static boolean hotLabel;
    public static boolean newHandDiscover;

    public static boolean aiFunChannel;
    public static boolean shopDiscover;
    public static boolean aiGamePromo;
    public static boolean signInDiscover;
    public static boolean smallVideoMusic;
    public static boolean cashDiscover;
    public static boolean bindPhone;
    public static boolean ydIdentity;
    public static boolean forceBindPhone;
    public static boolean v3Identity;
    public static boolean smallVideoAnchor;
    public static boolean fanbaoDiscover;
    public static boolean interactLive;
    public static boolean redPacketMore;
    public static boolean playerSohu;
    public static boolean bombMore;
    public static boolean smallVideoLocMusic;
    /**
     * ThemeResources copies this into yearTheme when its singleton is first built, so later
     * changes do not reach an existing ThemeResources.
     */
    public static boolean navigationSkin;
    public static boolean smallVideoAgree;
    /**
     * Becomes ThemeResources.whiteTheme and is fixed when that object is constructed.
     */
    public static boolean homeNavigation;
    public static boolean playerTrackFrame;
    /**
     * ThemeResources.applyGrayscale reads this on each call, so a re-run of init() takes effect on
     * the next call.
     */
    public static boolean homeBlack;
    public static boolean lucky91Name;
    public static boolean personalTab;
    /**
     * This is the only String switch, from OtherSwitch.getActivityPopupTipsApi(). It is stored
     * with no empty check.
     */
    public static String activityPopupTips;
    public static boolean storeTab;
    public static boolean lockPinner;
    /**
     * Stream urls may be parsed in the background service; no server switch turns it on.
     */
    public static boolean preParseEnabled;

    /**
     * Each time an instance is made, this runs every read in order. The instance itself holds no
     * state; only the static fields change.
     */
    public SwitchConfig() {
        // SwitchBean supplies only activitySwitch. The lines from here through greetingCard all
        // read MoreSwitch.
        activitySwitch = QFPreference.get(SwitchBean.class).isActivitySwitch();
        payMore = QFPreference.get(MoreSwitch.class).isPayMore();
        luckyDraw2 = QFPreference.get(MoreSwitch.class).isLuckyDraw2();
        waBaoMore = QFPreference.get(MoreSwitch.class).isWaBaoMore();
        wabaoV2 = QFPreference.get(MoreSwitch.class).isWabao_V2();
        wabaoV3 = QFPreference.get(MoreSwitch.class).isWabaoV3();
        wabaoV32 = QFPreference.get(MoreSwitch.class).isWabaoV3_2();
        quanminLive = QFPreference.get(MoreSwitch.class).isQuanminLive();
        gameLittleIcon = QFPreference.get(MoreSwitch.class).getGameLittleIcon();
        blindBox = QFPreference.get(MoreSwitch.class).isBlindBox();
        blindBox2 = QFPreference.get(MoreSwitch.class).isBlindBox2();
        zhouXinMore = QFPreference.get(MoreSwitch.class).isZhouXinMore();
        redPacketMore = QFPreference.get(MoreSwitch.class).isRedPacketMore();
        redPacketAll = QFPreference.get(MoreSwitch.class).isRedPacketAll();
        bombMore = QFPreference.get(MoreSwitch.class).isBombMore();
        report12318 = QFPreference.get(MoreSwitch.class).isReport12318();
        rankingIcon = QFPreference.get(MoreSwitch.class).isRankingIcon();
        elteTroMore = QFPreference.get(MoreSwitch.class).isElteTroMore();

        phoneLiveShowActivity = QFPreference.get(MoreSwitch.class).isPhoneLiveShowActivity();
        pcLiveShowActivity = QFPreference.get(MoreSwitch.class).isPcLiveShowActivity();
        phoneLiveShowActivityAd = QFPreference.get(MoreSwitch.class).isPhoneLiveShowActivityAD();
        waBaoBlessing = QFPreference.get(MoreSwitch.class).isWaBaoBlessing();


        videoRecordMore = QFPreference.get(MoreSwitch.class).isVideoRecordMore();

        duobaoMore = QFPreference.get(MoreSwitch.class).isDuobaoMore();
        stickerMore = QFPreference.get(MoreSwitch.class).isStickerMore();
        answerMore = QFPreference.get(MoreSwitch.class).isAnswerMore();
        voiceChatMore = QFPreference.get(MoreSwitch.class).isVoiceChatMore();
        alchemyRoom = QFPreference.get(MoreSwitch.class).isAlchemyRoom();
        faction = QFPreference.get(MoreSwitch.class).isFaction();
        monsterGame = QFPreference.get(MoreSwitch.class).isMonstergame();
        monsterGame2 = QFPreference.get(MoreSwitch.class).isMonstergame2();
        storeGame = QFPreference.get(MoreSwitch.class).isStoreGame();

        storeGame2 = QFPreference.get(MoreSwitch.class).isStoreGame2();
        discount = QFPreference.get(MoreSwitch.class).isDiscount();
        greetingCard = QFPreference.get(MoreSwitch.class).isGreetingCard();

        // Each assignment overwrites the previous snapshot outright. Unlike the HTTPS and HTTP DNS
        // switches below, no local value takes part.
        newHandDiscover = QFPreference.get(DiscoverSwitch.class).isNewHandDiscover();
        shopDiscover = QFPreference.get(DiscoverSwitch.class).isShopDiscover();
        signInDiscover = QFPreference.get(DiscoverSwitch.class).isSignInDiscover();
        cashDiscover = QFPreference.get(DiscoverSwitch.class).isCashDiscover();
        fanbaoDiscover = QFPreference.get(DiscoverSwitch.class).isFanbaoDiscover();
        // These are the SkinSwitch values. ThemeResources depends on them, so init() must run
        // before its first getInstance() call for the theme to reflect them.
        navigationSkin = QFPreference.get(SkinSwitch.class).isNavigationSkin();
        homeNavigation = QFPreference.get(SkinSwitch.class).isHomeNavigation();
        homeBlack = QFPreference.get(SkinSwitch.class).isHomeblack();

        personalTab = QFPreference.get(GiftSwitch.class).isPersonalTab();
        storeTab = QFPreference.get(GiftSwitch.class).isStoreTab();

        shareAvatarRoom = QFPreference.get(RoomSwitch.class).isShareAvatarRoom();
        weiboshareAvatar = QFPreference.get(RoomSwitch.class).isWeiboshareAvatar();
        topAnchor = QFPreference.get(RoomSwitch.class).isTopanchor();
        watermark = QFPreference.get(RoomSwitch.class).isWatermark();
        audienceMike = QFPreference.get(RoomSwitch.class).isAudienceMike();
        dailyTask = QFPreference.get(RoomSwitch.class).isDailyTask();
        quic1 = QFPreference.get(RoomSwitch.class).isQuic1();
        ip = QFPreference.get(RoomSwitch.class).isIP();

        // From here through soulBrush, every field except customerService reads OtherSwitch.
        customerService = QFPreference.get(MessageSwitch.class).isCustomerService();
        qqAppId = QFPreference.get(OtherSwitch.class).isQqAppId();
        tryPlay = QFPreference.get(OtherSwitch.class).isTryPlay();
        ydIdentity = QFPreference.get(OtherSwitch.class).isYDidentity();
        v3Identity = QFPreference.get(OtherSwitch.class).isV3Identity();
        imSystem = QFPreference.get(OtherSwitch.class).isIMsystem();
        smallVideoAnchor = QFPreference.get(OtherSwitch.class).isSmallVideoAnchor();
        interactLive = QFPreference.get(OtherSwitch.class).isInteractLive();
        smallVideoMusic = QFPreference.get(OtherSwitch.class).isSmallVideoMusic();
        bindPhone = QFPreference.get(OtherSwitch.class).isBindPhone();
        forceBindPhone = QFPreference.get(OtherSwitch.class).isForceBindPhone();
        playerSohu = QFPreference.get(OtherSwitch.class).isPlayerSohu();
        playerTrackFrame = QFPreference.get(OtherSwitch.class).isPlayerTrackFrame();
        smallVideoLocMusic = QFPreference.get(OtherSwitch.class).isSmallVideoLocMusic();
        smallVideoAgree = QFPreference.get(OtherSwitch.class).isSmallVideoAgree();
        myVideo = QFPreference.get(OtherSwitch.class).isMyVideo();
        aiStory = QFPreference.get(OtherSwitch.class).isAiStory();
        soulBrush = QFPreference.get(OtherSwitch.class).isSoulBrush();

        headAnchor = QFPreference.get(HomePage.class).isHeadAnchor();
        hotLabel = QFPreference.get(HomePage.class).isHotLabel();
        aiFunChannel = QFPreference.get(HomePage.class).isAiFunChannel();
        aiGamePromo = QFPreference.get(HomePage.class).isAIgamePromo();

        lucky91Name = QFPreference.get(UserName.class).isLucky91Name();

        activityPopupTips = QFPreference.get(OtherSwitch.class).getActivityPopupTipsApi();

        lockPinner = QFPreference.get(OtherSwitch.class).isLockPinner();

        // Merges the HTTPS switch. The local choice is https_notify in the setting store (default
        // true), with its time in https_time (default 0). Matching values are applied directly.
        // When they differ, the side with the strictly newer time wins. For example, local false
        // at 100 and server true at 200 gives true, while server true at 100 keeps false, because
        // a tie favours local. With no stored time, any positive server time wins.
        boolean originHttpsNotify = (boolean) PrefsStore.get("setting", "https_notify", true);
        long originHttpsTimestamp = (long) PrefsStore.get("setting", "https_time", 0L);
        boolean serverHttpsNotify = QFPreference.get(OtherSwitch.class).isHttps();
        if (serverHttpsNotify == originHttpsNotify) {
            // Only AppPrefs receives the result; the stored setting and its time are not rewritten
            // here.
            AppPrefs.setOverallHttpsEnabled(originHttpsNotify);
        } else {
            long serverHttpsTimestamp = QFPreference.get(OtherSwitch.class).getHttpsTime();
            // The server time is read only when the two values disagree.
            AppPrefs.setOverallHttpsEnabled(serverHttpsTimestamp > originHttpsTimestamp ? serverHttpsNotify : originHttpsNotify);
        }


        // Applies the same merge to HTTP DNS, using http_dns_notify (default true) and
        // http_dns_time (default 0).
        boolean originHttpDNSNotify = (boolean) PrefsStore.get("setting", "http_dns_notify", true);
        long originHttpDNSTimeStamp = (long) PrefsStore.get("setting", "http_dns_time", 0L);
        boolean serverDNSNotify = QFPreference.get(OtherSwitch.class).isHttpDNS();
        if (serverDNSNotify == originHttpDNSNotify) {
            AppPrefs.setOverallHttpDnsEnabled(originHttpDNSNotify);
        } else {
            long serverHttpDNSTimeStamp = QFPreference.get(OtherSwitch.class).getHttpDNSTime();
            AppPrefs.setOverallHttpDnsEnabled(serverHttpDNSTimeStamp > originHttpDNSTimeStamp ? serverDNSNotify : originHttpDNSNotify);
        }
    }

    /**
     * Must run before any field is read, and again to pick up new switch values. Each run also
     * repeats both merges, which call AppPrefs every time.
     */
    public static void init() {
        new SwitchConfig();
    }

}
