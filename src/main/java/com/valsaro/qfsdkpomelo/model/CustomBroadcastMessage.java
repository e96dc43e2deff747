/*
 * Turns a broadcast JSON object into a typed payload: the constructor parses acType and, by its
 * value, builds one of the nested message classes or another model class from the same JSON and
 * stores it in object. Because of this, acType tells which class object holds. Each nested class
 * extends UserMessage, runs its constructor first and then reads its own keys, and some of them
 * overwrite inherited fields such as uid and userName. Values with no branch, acType 3, and
 * notices whose targetType is not 0 leave object null.
 */
package com.valsaro.qfsdkpomelo.model;

import android.text.Html;
import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class CustomBroadcastMessage {

    public final static int TYPE_DIG_BROADCAST = 1;  //挖个大宝啊
    public final static int TYPE_DIG_HEAD_BROADCAST = 2;  //挖到头像啊
    public final static int TYPE_BUY_GUARD_BROADCAST = 3;  //购买守护
    public final static int TYPE_ROOM_NOTICES_BROADCAST = 5;  //房间推送
    public final static int TYPE_WEEK_START_COUNTDOWN = 6;  //周星开播倒计时
    public final static int TYPE_WEEK_START_SORT_NEWS = 7;  //最新排行榜动态
    public final static int TYPE_DEMAND_STATUS_BC = 10;  //点歌的状态
    public final static int TYPE_RED_PACKAGE_ALL_BC = 11;  //全服红包
    public final static int TYPE_BOMB_GAME_BC = 14;  // 炸弹
    public final static int TYPE_BEST_RED_PACKAGE_BC = 15;  //手气红包
    public final static int TYPE_SEND_EGGS_RED_PACKET = 32;//捶蛋红包

    /**
     * Stays 0 when the acType key is missing or empty, and 0 matches no case below.
     */
    public int acType;
    /**
     * Holds the payload built for acType, or null when no branch assigns it; its runtime class
     * depends on acType.
     */
    public Object object;

    public CustomBroadcastMessage(JSONObject result) {
        if (result != null) {
            String type = result.optString("acType");
            if (!TextUtils.isEmpty(type)) {
                // A non-numeric value such as "abc" makes Integer.parseInt throw
                // NumberFormatException out of the constructor, since nothing here catches it.
                acType = Integer.parseInt(type);
            }
            switch (acType) {
                // Dig and dig-head broadcasts (1 and 2) share one payload type.
                case TYPE_DIG_BROADCAST:
                case TYPE_DIG_HEAD_BROADCAST:
                    DigMessage digMessage = new DigMessage(result);
                    object = digMessage;
                    break;
                case TYPE_BUY_GUARD_BROADCAST:
                    // Guard purchases are recognised but no payload is built, so object stays
                    // null.
                    break;
                case TYPE_ROOM_NOTICES_BROADCAST:
                    NoticeBroadcast noticeMsg = new NoticeBroadcast(result);
                    // Only notices with targetType 0 are kept; for example, targetType 1 leaves
                    // object null even though acType is 5.
                    if (noticeMsg.targetType == 0)
                        object = noticeMsg;
                    break;
                case TYPE_WEEK_START_COUNTDOWN:
                case TYPE_WEEK_START_SORT_NEWS:
                    // acType is passed on because WeeklyBroadcast reads different keys for 6 and
                    // 7.
                    WeeklyBroadcast weeklyMsg = new WeeklyBroadcast(result, acType);
                    object = weeklyMsg;
                    break;
                case TYPE_DEMAND_STATUS_BC:
                    CustomRoomBroadcastMessage.DemandOrderBroadcast broadcast = new CustomRoomBroadcastMessage.DemandOrderBroadcast(result);
                    object = broadcast;
                    break;
                case TYPE_RED_PACKAGE_ALL_BC:
                // Server-wide and best-luck red packets (11 and 15) both use RedPackageBroadcast.
                case TYPE_BEST_RED_PACKAGE_BC:
                    CustomRoomBroadcastMessage.RedPackageBroadcast redPackage = new CustomRoomBroadcastMessage.RedPackageBroadcast(result);
                    object = redPackage;
                    break;
                case TYPE_BOMB_GAME_BC:
                    BombGameBroadcast bombGame = new BombGameBroadcast(result);
                    object = bombGame;
                    break;
                case TYPE_SEND_EGGS_RED_PACKET:
                    SendEggsRedPacketBroadcast sendEggsRedPacketBroadcast = new SendEggsRedPacketBroadcast(result);
                    object = sendEggsRedPacketBroadcast;
                    break;
            }
        }
    }

    /**
     * Room notice payload: targetType and nType are parsed from strings and stay 0 when their keys
     * are absent or empty, while a non-numeric value throws out of the constructor.
     */
    public static class NoticeBroadcast extends UserMessage {

        public int nType;
        public int targetType;
        public String content;

        public NoticeBroadcast(JSONObject result) {
            super(result);
            if (result != null) {
                String targetType = result.optString("targetType");
                if (!TextUtils.isEmpty(targetType))
                    this.targetType = Integer.parseInt(targetType);
                String type = result.optString("type");
                if (!TextUtils.isEmpty(type))
                    this.nType = Integer.parseInt(type);
                try {
                    // content is URL-decoded as UTF-8, so "a+b%21" becomes "a b!"; if decoding
                    // throws, the exception is swallowed and content stays null.
                    content = URLDecoder.decode(result.optString("content"), "utf-8");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 炸弹
     */
    public static class BombGameBroadcast extends UserMessage {

        public int ticket;
        public String boomid;

        public BombGameBroadcast(JSONObject result) {
            super(result);
            if (result != null) {
                // uid and userName are set again from the uid and nickname keys, replacing
                // whatever the UserMessage constructor assigned.
                this.uid = result.optString("uid");
                this.boomid = result.optString("boomid");
                this.userName = result.optString("nickname");
                if (!TextUtils.isEmpty(userName)) {
                    // Html.fromHtml drops markup, so "<b>Tom</b>" is stored as "Tom"; an empty
                    // name skips this step.
                    userName = Html.fromHtml(userName).toString();
                }
                try {
                    // optInt yields 0 when ticket is absent or not a number.
                    ticket = result.optInt("ticket");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 周星周鼠消息
     */
    public static class WeeklyBroadcast extends UserMessage {

        public int countDownInMinute;
        // 最新排行榜动态
        public int newsType;   // 新排行榜动态通知类型 1:第一名变化 2:第一名和第二名
        public String newTopName;
        public String newTopRoomid;
        public String oldTopName;
        public String oldTopRoomid;
        public String secondNickname;
        public String secondRoomid;
        public String firstNickname;
        public String firstRoomid;
        public String giftName;

        public WeeklyBroadcast(JSONObject result, int acType) {
            super(result);// acType 6:代表倒计时通知 7:代表最新排行榜动态
            if (result != null) {
                // Only the countdown type (6) reads countDownInMinute; every other acType, which
                // is 7 when called from the dispatcher above, reads the ranking fields instead.
                if (acType == 6) {
                    countDownInMinute = result.optInt("countDownInMinute");
                } else {
                    this.giftName = result.optString("giftName");
                    String newsType = result.optString("newsType");
                    if (!TextUtils.isEmpty(newsType)) {
                        this.newsType = Integer.parseInt(newsType);
                    }
                    // newsType 1 fills the new/old top fields and 2 fills the first/second fields;
                    // any other value, including 0 for a missing key, leaves all eight of those
                    // fields null.
                    if (this.newsType == 1) {
                        this.newTopName = result.optString("newTopName");
                        this.newTopRoomid = result.optString("newTopRoomid");
                        this.oldTopName = result.optString("oldTopName");
                        this.oldTopRoomid = result.optString("oldTopRoomid");
                    } else if (this.newsType == 2) {
                        this.firstNickname = result.optString("firstNickname");
                        this.firstRoomid = result.optString("firstRoomid");
                        this.secondNickname = result.optString("secondNickname");
                        this.secondRoomid = result.optString("secondRoomid");
                    }
                }
            }
        }
    }


    /**
     * 捶蛋红包广播，读取的字段:
     * "uid"://用户uid
     * "type"://存入eggsType
     * "anchorName"://主播名字
     * "nickName"://中奖者昵称
     * "roomId"://房间号
     */
    public static class SendEggsRedPacketBroadcast extends UserMessage {
        public int eggsType;
        public String anchorName;
        public String nickName;
        public String roomId;

        public SendEggsRedPacketBroadcast(JSONObject result) {
            super(result);
            // The raw JSON is logged before the null check, so a null result is logged as "null".
            LogUtils.d("CustomBroadcastMessage", "SendEggsRedPacketBroadcast: " + result, null);
            if (result != null) {
                uid = result.optString("uid");
                roomId = result.optString("roomId");
                nickName = result.optString("nickName");
                anchorName = result.optString("anchorName");
                // The type key feeds eggsType, which is 0 when the key is absent.
                eggsType = result.optInt("type");
            }
        }
    }
}
