/*
 * Holds feature switches grouped by screen area, with each group in its own nested object, plus a
 * standalone activitySwitch. Each setter creates its group on first use and then overwrites every
 * field of that group at once. Values from an earlier call are therefore replaced, not merged. A
 * group stays null until its setter runs or the field is assigned directly, so readers must check
 * for null first.
 */
package com.sohu.qianfan.bean;

/**
 * 安卓开关配置
 */
public class SwitchBean {

    public MoreSwitch moreSwitch;
    public DiscoverSwitch discoverSwitch;
    public SkinSwitch skinSwitch;
    public GiftSwitch giftSwitch;
    public RoomSwitch roomSwitch;
    public OtherSwitch otherSwitch;

    /**
     * Kept as a plain int outside the groups and has no setter, so it is filled by assigning the
     * field directly.
     */
    public int activitySwitch;

    /**
     * Arguments map one to one onto MoreSwitch fields in order. The two live-show flags land on
     * the capitalized PhoneLiveShowActivity and PcLiveShowActivity fields.
     */
    public void setMoreSwitch(int waBaoMore, int zhouXinMore, int payMore, int redPacketMore, int bombMore, int phoneLiveShowActivity, int pcLiveShowActivity, int videoRecordMore) {
        // An existing group is reused and mutated in place, so any reference already handed out
        // sees the new values.
        if (moreSwitch == null) {
            moreSwitch = new MoreSwitch();
        }
        moreSwitch.waBaoMore = waBaoMore;
        moreSwitch.zhouXinMore = zhouXinMore;
        moreSwitch.payMore = payMore;
        moreSwitch.redPacketMore = redPacketMore;
        moreSwitch.bombMore = bombMore;
        moreSwitch.PhoneLiveShowActivity = phoneLiveShowActivity;
        moreSwitch.PcLiveShowActivity = pcLiveShowActivity;
        moreSwitch.videoRecordMore = videoRecordMore;
    }

    public void setDiscoverSwitch(int newHandDiscover, int shopDiscover, int signInDiscover, int cashDiscover, int fanbaoDiscover) {
        if (discoverSwitch == null) {
            discoverSwitch = new DiscoverSwitch();
        }
        discoverSwitch.newHandDiscover = newHandDiscover;
        discoverSwitch.shopDiscover = shopDiscover;
        discoverSwitch.signInDiscover = signInDiscover;
        discoverSwitch.cashDiscover = cashDiscover;
        discoverSwitch.fanbaoDiscover = fanbaoDiscover;
    }

    public void setSkinSwitch(int navigationSkin) {
        if (skinSwitch == null) {
            skinSwitch = new SkinSwitch();
        }
        skinSwitch.navigationSkin = navigationSkin;

    }

    public void setGiftSwitch(int personalTab, int storeTab) {
        if (giftSwitch == null) {
            giftSwitch = new GiftSwitch();
        }
        giftSwitch.personalTab = personalTab;
        giftSwitch.storeTab = storeTab;
    }

    public void setRoomSwitch(int shareAvatarRoom, int weiboshareAvatar) {
        if (roomSwitch == null) {
            roomSwitch = new RoomSwitch();
        }
        roomSwitch.shareAvatarRoom = shareAvatarRoom;
        roomSwitch.weiboshareAvatar = weiboshareAvatar;
    }

    /**
     * time is the only long value among the switches; the other three are int.
     */
    public void setOtherSwitch(int httpDNS, int httpDNSVer, int qqAppId, long time) {
        if (otherSwitch == null) {
            otherSwitch = new OtherSwitch();
        }
        otherSwitch.httpDNS = httpDNS;
        otherSwitch.httpDNSVer = httpDNSVer;
        otherSwitch.qqAppId = qqAppId;
        otherSwitch.time = time;
    }

    // 底部tab 更多
    public class MoreSwitch {
        public int waBaoMore;
        public int zhouXinMore;
        public int payMore;
        public int redPacketMore;
        public int bombMore;
        public int PhoneLiveShowActivity;
        public int PcLiveShowActivity;
        public int videoRecordMore;
    }

    // 底部tab发现
    public class DiscoverSwitch {
        public int newHandDiscover;
        public int shopDiscover;
        public int signInDiscover;
        public int cashDiscover;
        public int fanbaoDiscover;
    }

    // 皮肤
    public class SkinSwitch {
        public int navigationSkin;
    }

    /**
     * Like the other groups, this is an inner class, not a static one. Building one outside
     * SwitchBean needs an enclosing instance, as in bean.new GiftSwitch(), while setGiftSwitch
     * supplies that itself.
     */
    public class GiftSwitch {
        public int personalTab;
        public int storeTab;
    }

    // 房间
    public class RoomSwitch {
        public int shareAvatarRoom;
        public int weiboshareAvatar;
    }

    public class OtherSwitch {
        public int httpDNS;
        public int httpDNSVer;
        public int qqAppId;
        public long time;
    }
}
