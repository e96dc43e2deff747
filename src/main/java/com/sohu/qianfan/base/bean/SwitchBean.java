/*
 * Holds remote switch settings as int flags grouped into inner classes, plus a few top-level
 * values. Each set method first offers the call to a patch through PatchProxy and returns if a
 * patch takes it. Otherwise it creates its group on first use and overwrites every field of that
 * group from its arguments. Groups left unset stay null, and the recharge group and activitySwitch
 * have no set method, so they are filled only by direct assignment.
 */
package com.sohu.qianfan.base.bean;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SwitchBean {

    /**
     * Static and shared by all instances; while it is null, every set method skips the patch check
     * and runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * Null until setHomePageSwitch runs or it is assigned directly, so readers must check it; the
     * other group fields behave the same way.
     */
    public HomePage homePage;

    /**
     * The groups are inner, not static, classes, so each instance needs an enclosing SwitchBean;
     * the set methods supply this implicitly when they call new.
     */
    public class HomePage {
        public int localcityTab;
        public int expertTab;
        public int gameTab;
        public int sceneTab;
        public int discoverTab;
        public int concernTab;
    }


    /**
     * No method here writes activitySwitch; it keeps its default 0 unless assigned directly.
     */
    public int activitySwitch;
    public RechargeSwitch rechargeSwitch;
    public MoreSwitch moreSwitch;

    /**
     * Mixes an int flag with two strings, and unlike the other groups no method here creates or
     * fills it.
     */
    public class RechargeSwitch {
        public int rechargeActivity;
        public String rechargeCopy;
        public String rechargeLink;
    }

    public class MoreSwitch {
        public int waBaoMore;
        public int zhouXinMore;
        public int payMore;
        public int redPacketMore;
        public int bombMore;
        public int PhoneLiveShowActivity;
        public int PcLiveShowActivity;
        public int videoRecordMore;
        public int voiceChatMore;
        public int report12318;
        public int duobaoMore;
        public int stickerMore;
        public int answerMore;
    }


    public DiscoverSwitch discoverSwitch;


    public class DiscoverSwitch {
        public int newHandDiscover;
        public int shopDiscover;
        public int signInDiscover;
        public int cashDiscover;
        public int fanbaoDiscover;
    }


    public SkinSwitch skinSwitch;


    public class SkinSwitch {

        public int navigationSkin;
    }


    public GiftSwitch giftSwitch;


    public class GiftSwitch {
        public int personalTab;
        public int storeTab;
    }

    public RoomSwitch roomSwitch;


    public class RoomSwitch {
        public int shareAvatarRoom;
        //微博分享
        public int weiboshareAvatar;
        //房间水印
        public int watermark;

        public int audienceMike;
    }

    public OtherSwitch otherSwitch;


    /**
     * httpsTime and httpDNSTime are long, while every other field of this group is int.
     */
    public class OtherSwitch {
        public int https;
        public int httpsVer;
        public long httpsTime;
        public int httpDNS;
        public int httpDNSVer;
        public long httpDNSTime;
        public int qqAppId;
        public int tryPlay;
        public int tollingShow;
        public int privateShow;
        public int YDidentity;
        public int v3Identity;
        public int IMsystem;
        public int smallVideo;
        public int gameLive;
    }

    public MessageSwitch messageSwitch;


    public class MessageSwitch {
        public int customerService;
    }

    /**
     * Replaces all thirteen more-switch values at once; to change one flag, pass the current
     * values of the others, or they are overwritten.
     */
    public void setMoreSwitch(int waBaoMore, int zhouXinMore, int payMore, int redPacketMore, int bombMore, int PhoneLiveShowActivity, int PcLiveShowActivity, int videoRecordMore, int voiceChatMore, int report12318, int duobaoMore, int stickerMore, int answerMore) {
        // The arguments are boxed into an Object array in declaration order, along with this
        // method's own constant. When isSupport accepts, accessDispatchVoid receives the same
        // array and the fields below are left unchanged.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(waBaoMore), new Integer(zhouXinMore), new Integer(payMore), new Integer(redPacketMore), new Integer(bombMore), new Integer(PhoneLiveShowActivity), new Integer(PcLiveShowActivity), new Integer(videoRecordMore), new Integer(voiceChatMore), new Integer(report12318), new Integer(duobaoMore), new Integer(stickerMore), new Integer(answerMore)}, this, changeQuickRedirect, false, 581)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(waBaoMore), new Integer(zhouXinMore), new Integer(payMore), new Integer(redPacketMore), new Integer(bombMore), new Integer(PhoneLiveShowActivity), new Integer(PcLiveShowActivity), new Integer(videoRecordMore), new Integer(voiceChatMore), new Integer(report12318), new Integer(duobaoMore), new Integer(stickerMore), new Integer(answerMore)}, this, changeQuickRedirect, false, 581);
            return;
        }
        // Created lazily, so an existing group object, and any reference a caller holds to it, is
        // reused and updated in place.
        if (moreSwitch == null) {
            moreSwitch = new MoreSwitch();
        }
        moreSwitch.waBaoMore = waBaoMore;
        moreSwitch.zhouXinMore = zhouXinMore;
        moreSwitch.payMore = payMore;
        moreSwitch.redPacketMore = redPacketMore;
        moreSwitch.bombMore = bombMore;
        moreSwitch.PhoneLiveShowActivity = PhoneLiveShowActivity;
        moreSwitch.PcLiveShowActivity = PcLiveShowActivity;
        moreSwitch.videoRecordMore = videoRecordMore;
        moreSwitch.voiceChatMore = voiceChatMore;
        moreSwitch.report12318 = report12318;
        moreSwitch.duobaoMore = duobaoMore;
        moreSwitch.stickerMore = stickerMore;
        moreSwitch.answerMore = answerMore;
    }

    /**
     * Same pattern as setMoreSwitch, with its own patch constant, overwriting all five discover
     * flags together.
     */
    public void setDiscoverSwitch(int newHandDiscover, int shopDiscover, int signInDiscover, int cashDiscover, int fanbaoDiscover) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(newHandDiscover), new Integer(shopDiscover), new Integer(signInDiscover), new Integer(cashDiscover), new Integer(fanbaoDiscover)}, this, changeQuickRedirect, false, 582)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(newHandDiscover), new Integer(shopDiscover), new Integer(signInDiscover), new Integer(cashDiscover), new Integer(fanbaoDiscover)}, this, changeQuickRedirect, false, 582);
            return;
        }
        if (discoverSwitch == null) {
            discoverSwitch = new DiscoverSwitch();
        }
        discoverSwitch.newHandDiscover = newHandDiscover;
        discoverSwitch.shopDiscover = shopDiscover;
        discoverSwitch.signInDiscover = signInDiscover;
        discoverSwitch.cashDiscover = cashDiscover;
        discoverSwitch.fanbaoDiscover = fanbaoDiscover;
    }

    /**
     * A single-flag group. After a call that no patch takes, skinSwitch is non-null and holds the
     * given value.
     */
    public void setSkinSwitch(int navigationSkin) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(navigationSkin)}, this, changeQuickRedirect, false, 583)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(navigationSkin)}, this, changeQuickRedirect, false, 583);
            return;
        }
        if (skinSwitch == null) {
            skinSwitch = new SkinSwitch();
        }
        skinSwitch.navigationSkin = navigationSkin;
    }

    /**
     * Both gift tab flags are overwritten together, so passing only a new personalTab is not
     * possible.
     */
    public void setGiftSwitch(int personalTab, int storeTab) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(personalTab), new Integer(storeTab)}, this, changeQuickRedirect, false, 584)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(personalTab), new Integer(storeTab)}, this, changeQuickRedirect, false, 584);
            return;
        }
        if (giftSwitch == null) {
            giftSwitch = new GiftSwitch();
        }
        giftSwitch.personalTab = personalTab;
        giftSwitch.storeTab = storeTab;
    }

    /**
     * Arguments are taken by position, so swapping watermark and audienceMike at a call site
     * silently sets the wrong flags.
     */
    public void setRoomSwitch(int shareAvatarRoom, int weiboshareAvatar, int watermark, int audienceMike) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(shareAvatarRoom), new Integer(weiboshareAvatar), new Integer(watermark), new Integer(audienceMike)}, this, changeQuickRedirect, false, 585)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(shareAvatarRoom), new Integer(weiboshareAvatar), new Integer(watermark), new Integer(audienceMike)}, this, changeQuickRedirect, false, 585);
            return;
        }
        if (roomSwitch == null) {
            roomSwitch = new RoomSwitch();
        }
        roomSwitch.shareAvatarRoom = shareAvatarRoom;
        roomSwitch.weiboshareAvatar = weiboshareAvatar;
        roomSwitch.watermark = watermark;
        roomSwitch.audienceMike = audienceMike;
    }

    /**
     * Arguments map to fields by position; shareYDid fills YDidentity and imSystem fills IMsystem,
     * so here the parameter names differ from the field names.
     */
    public void setOtherSwitch(int https, int httpsVer, long httpsTime, int httpDNS, int httpDNSVer, long httpDNSTime, int qqAppId, int tryPlay, int tollingShow, int privateShow, int shareYDid, int v3Identity, int imSystem, int smallVideo, int gameLive) {
        // The two long arguments are boxed as Long rather than Integer, matching their declared
        // types in the array handed to the patch.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(https), new Integer(httpsVer), new Long(httpsTime), new Integer(httpDNS), new Integer(httpDNSVer), new Long(httpDNSTime), new Integer(qqAppId), new Integer(tryPlay), new Integer(tollingShow), new Integer(privateShow), new Integer(shareYDid), new Integer(v3Identity), new Integer(imSystem), new Integer(smallVideo), new Integer(gameLive)}, this, changeQuickRedirect, false, 586)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(https), new Integer(httpsVer), new Long(httpsTime), new Integer(httpDNS), new Integer(httpDNSVer), new Long(httpDNSTime), new Integer(qqAppId), new Integer(tryPlay), new Integer(tollingShow), new Integer(privateShow), new Integer(shareYDid), new Integer(v3Identity), new Integer(imSystem), new Integer(smallVideo), new Integer(gameLive)}, this, changeQuickRedirect, false, 586);
            return;
        }
        if (otherSwitch == null) {
            otherSwitch = new OtherSwitch();
        }
        otherSwitch.https = https;
        otherSwitch.httpsVer = httpsVer;
        otherSwitch.httpsTime = httpsTime;
        otherSwitch.httpDNS = httpDNS;
        otherSwitch.httpDNSVer = httpDNSVer;
        otherSwitch.httpDNSTime = httpDNSTime;
        otherSwitch.qqAppId = qqAppId;
        otherSwitch.tryPlay = tryPlay;
        otherSwitch.tollingShow = tollingShow;
        otherSwitch.privateShow = privateShow;
        otherSwitch.YDidentity = shareYDid;
        otherSwitch.v3Identity = v3Identity;
        otherSwitch.IMsystem = imSystem;
        otherSwitch.smallVideo = smallVideo;
        otherSwitch.gameLive = gameLive;

    }

    /**
     * Creates messageSwitch if it is absent and sets its only flag, after the same patch check as
     * the other set methods.
     */
    public void setMessageSwitch(int customerService) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(customerService)}, this, changeQuickRedirect, false, 587)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(customerService)}, this, changeQuickRedirect, false, 587);
            return;
        }
        if (messageSwitch == null) {
            messageSwitch = new MessageSwitch();
        }
        messageSwitch.customerService = customerService;
    }

    /**
     * Same rules for the home page group: patch check first, then lazy creation and a full
     * overwrite of the six tab flags.
     */
    public void setHomePageSwitch(int localcityTab, int expertTab, int gameTab, int sceneTab, int discoverTab, int concernTab) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(localcityTab), new Integer(expertTab), new Integer(gameTab), new Integer(sceneTab), new Integer(discoverTab), new Integer(concernTab)}, this, changeQuickRedirect, false, 588)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(localcityTab), new Integer(expertTab), new Integer(gameTab), new Integer(sceneTab), new Integer(discoverTab), new Integer(concernTab)}, this, changeQuickRedirect, false, 588);
            return;
        }
        if (homePage == null) {
            homePage = new HomePage();
        }
        homePage.localcityTab = localcityTab;
        homePage.expertTab = expertTab;
        homePage.gameTab = gameTab;
        homePage.sceneTab = sceneTab;
        homePage.discoverTab = discoverTab;
        homePage.concernTab = concernTab;
    }

}
